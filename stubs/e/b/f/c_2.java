package e.b.f;

import android.content.Context;

/**
 * Stand-in for the Firebase app handle (not served): a holds the application; c() checks that it
 * is still there.
 */
public class c_2 {
    public final Context a;

    public c_2(Context a) {
        this.a = a;
    }

    public void c() {
        if (a == null) {
            throw new IllegalStateException("The app handle holds no application");
        }
    }
}
