package e.b.c.a.f;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the ads object wrapper interface (not served); a_3.a wraps a binder in it.
 */
public interface a_2 extends IInterface {
    class a_3 {
        public static a_2 a(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            return new a_2() {
                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
