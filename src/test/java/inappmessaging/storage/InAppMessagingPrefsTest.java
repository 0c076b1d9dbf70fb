/*
 * Checks InAppMessagingPrefs on a FirebaseApp built around the Robolectric application. One test
 * shows that a boolean read before any write stores the default it was given. The other shows that
 * a MessageContent serialises to a fixed byte form and parses back to the same fields.
 */
package inappmessaging.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.FirebaseApp;
import com.google.protobuf.Parser;

import inappmessaging.storage.InAppMessagingPrefs.MessageContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InAppMessagingPrefsTest {

    @Test
    public void aPreferenceReadFirstStoresItsDefault() {
        InAppMessagingPrefs prefs = new InAppMessagingPrefs(new FirebaseApp(RuntimeEnvironment.getApplication()));

        // The first read stores its default of true, so the second read returns true despite
        // asking for false; only the explicit put changes the value.
        assertTrue(prefs.getBooleanPref("auto_init", true));
        assertTrue(prefs.getBooleanPref("auto_init", false));
        prefs.putBooleanPref("auto_init", false);
        assertEquals(false, prefs.getBooleanPref("auto_init", true));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aMessageWrittenAndParsedGivesItsFieldsBackLeavingEmptyOnesOut() throws Exception {
        MessageContent message = new MessageContent();
        MessageContent.setTitle(message, "Hi");
        MessageContent.setBody(message, "");
        MessageContent.setActionUrl(message, "https://a.b");

        byte[] bytes = message.toByteArray();
        // The expected bytes carry the title and the action URL but nothing for the empty body.
        assertArrayEquals(new byte[] {10, 2, 'H', 'i', 34, 11, 'h', 't', 't', 'p', 's', ':', '/', '/', 'a', '.', 'b'}, bytes);

        // Parses through the parser of DEFAULT_INSTANCE; the cast to Parser<MessageContent> is the
        // unchecked step the annotation covers.
        MessageContent parsed = ((Parser<MessageContent>) MessageContent.DEFAULT_INSTANCE.getParserForType()).parseFrom(bytes);
        assertEquals("Hi", parsed.title_);
        // Fields absent from the bytes come back as empty strings, not null, for the body and the
        // image URL alike.
        assertEquals("", parsed.body_);
        assertEquals("", parsed.imageUrl_);
        assertEquals("https://a.b", parsed.actionUrl_);
    }
}
