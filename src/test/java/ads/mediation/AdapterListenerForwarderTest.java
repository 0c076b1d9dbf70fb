package ads.mediation;

import static org.junit.Assert.assertEquals;

import com.google.ads.mediation.AbstractAdViewAdapter;

import e.b.c.a.i.a.t6;
import e.b.c.a.i.a.u5;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AdapterListenerForwarderTest {

    @Test
    public void eachEventReachesTheAdaptersListener() {
        final List<String> events = new ArrayList<>();
        final AbstractAdViewAdapter[] adapter = new AbstractAdViewAdapter[1];
        adapter[0] = new AbstractAdViewAdapter(new t6() {
            public void f(AbstractAdViewAdapter from) {
                events.add("f " + (from == adapter[0]));
            }

            public void a(AbstractAdViewAdapter from, u5 error) {
                events.add("a " + (from == adapter[0]) + " " + error.code);
            }

            public void g(AbstractAdViewAdapter from) {
                events.add("g " + (from == adapter[0]));
            }
        });
        AdapterListenerForwarder forwarder = new AdapterListenerForwarder(adapter[0]);

        forwarder.a();
        forwarder.a(new u5(3));
        forwarder.b();

        assertEquals("[f true, a true 3, g true]", events.toString());
    }
}
