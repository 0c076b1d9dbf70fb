/*
 * Stores boolean flags in the app's private SharedPreferences file
 * "com.google.firebase.inappmessaging", reached through the FirebaseApp's application context, and
 * a read of a missing key writes the default back so later reads find it. A nested protobuf-lite
 * message, MessageContent, carries four string fields: title, body, image URL and action URL.
 * Static setters fill its fields, writeTo and getSerializedSize emit only the non-empty ones under
 * field numbers 1 to 4, and dynamicMethod answers the protobuf runtime's requests for new
 * instances, builders, merging, stream parsing and a parser built once and shared.
 */
package inappmessaging.storage;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Convenience access to Shared Preferences used within the FIAM SDK.
 */

public class InAppMessagingPrefs {

    /**
     * Each access calls checkNotDeleted() first and casts the application context to Application,
     * so the app handle must hold an Application.
     */
    public final FirebaseApp firebaseApp;

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * later getBooleanPref in this process already sees the value; checkNotDeleted throws
     * IllegalStateException once the FirebaseApp has been deleted.
     */
    public void putBooleanPref(String key, boolean value) {
        firebaseApp.checkNotDeleted();
        SharedPreferences.Editor editor =
                ((Application) firebaseApp.getApplicationContext()).getSharedPreferences("com.google.firebase.inappmessaging", Context.MODE_PRIVATE)
                        .edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * A stored value wins over defaultValue, and a missing key is saved with defaultValue, so the
     * first default sticks: on an empty file getBooleanPref("k", true) stores and returns true,
     * and a later getBooleanPref("k", false) still returns true. A key stored with another type
     * makes getBoolean throw ClassCastException.
     */
    public boolean getBooleanPref(String key, boolean defaultValue) {
        firebaseApp.checkNotDeleted();
        SharedPreferences preferences = ((Application) firebaseApp.getApplicationContext())
                .getSharedPreferences("com.google.firebase.inappmessaging", Context.MODE_PRIVATE);

        if (preferences.contains(key)) {
            return preferences.getBoolean(key, defaultValue);
        } else {
            putBooleanPref(key, defaultValue);
            return defaultValue;
        }
    }

    /**
     * The app is not checked here; a null app fails with NullPointerException on the first
     * preference access.
     */
    public InAppMessagingPrefs(FirebaseApp firebaseApp) {
        this.firebaseApp = firebaseApp;

    }

    /**
     * Protobuf-lite message whose behaviour the runtime reaches through dynamicMethod, writeTo and
     * getSerializedSize.
     */
    public static final class MessageContent extends GeneratedMessageLite<MessageContent,MessageContent.Builder>
                                                    implements a.MessagesProto.MessageContentOrBuilder {
        /**
         * The empty string is each field's unset value: writeTo and getSerializedSize skip empty
         * fields and VISIT treats them as absent, so a field set to "" cannot be told apart from
         * one never set.
         */
        public String title_ = "";
        public String body_ = "";
        public String imageUrl_ = "";
        public String actionUrl_ = "";
        /**
         * Shared default; each Builder starts from it, and GET_DEFAULT_INSTANCE and IS_INITIALIZED
         * return it.
         */
        public static final MessageContent DEFAULT_INSTANCE;
        static {
            DEFAULT_INSTANCE = new MessageContent();
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * The setters write straight into the given message and throw NullPointerException on
         * null, so no field ever holds null, which the isEmpty calls in writeTo, getSerializedSize
         * and VISIT depend on.
         */
        public static void setTitle(MessageContent message, String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            message.title_ = value;
        }

        /**
         * Same null rule as setTitle; the value is written as field 2.
         */
        public static void setBody(MessageContent message, String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            message.body_ = value;
        }

        /**
         * Same null rule as setTitle; the value is written as field 3.
         */
        public static void setImageUrl(MessageContent message, String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            message.imageUrl_ = value;
        }

        /**
         * Same null rule as setTitle; the value is written as field 4.
         */
        public static void setActionUrl(MessageContent message, String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            message.actionUrl_ = value;
        }

        public static final class Builder extends GeneratedMessageLite.Builder<MessageContent, Builder>
                                        implements a.MessagesProto.MessageContentOrBuilder {
            public Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * NEW_BUILDER uses this constructor; the byte's value is ignored, and both
             * constructors start from DEFAULT_INSTANCE.
             */
            public Builder(byte ignored) {
                super(DEFAULT_INSTANCE);
            }

        }
        /**
         * The runtime passes the operation to run and up to two arguments whose meaning depends on
         * it, for example a visitor and another message for VISIT.
         */
        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new MessageContent();
                }
                case IS_INITIALIZED: {
                    // Returns a non-null value on each call, as the message has no required fields
                    // to check.
                    return DEFAULT_INSTANCE;
                }
                // There are no nested messages or lists to freeze, and the string fields are
                // already immutable.
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder((byte) 0);
                }
                // Each field goes to the visitor with a flag for whether each side is non-empty;
                // when merging, a non-empty other value replaces this one, so title "A" merged
                // with "Hi" becomes "Hi", while merging with "" keeps "A".
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    MessageContent other = (MessageContent) arg1;
                    title_ = visitor.visitString(!title_.isEmpty(), title_, !other.title_.isEmpty(), other.title_);
                    body_ = visitor.visitString(!body_.isEmpty(), body_, !other.body_.isEmpty(), other.body_);
                    imageUrl_ = visitor.visitString(!imageUrl_.isEmpty(), imageUrl_,
                            !other.imageUrl_.isEmpty(), other.imageUrl_);
                    actionUrl_ = visitor.visitString(!actionUrl_.isEmpty(), actionUrl_,
                            !other.actionUrl_.isEmpty(), other.actionUrl_);
                    return this;
                }
                // Parses into this instance; a repeated tag overwrites the earlier value, and
                // readStringRequireUtf8 rejects bytes that are not valid UTF-8. The case has no
                // return, so after the loop it falls through to GET_DEFAULT_INSTANCE and returns
                // DEFAULT_INSTANCE.
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    boolean done = false;
                    while (!done) {
                        try {
                            // Each tag is field number << 3 | 2 (length-delimited), e.g. 10 = 1 <<
                            // 3 | 2 and 34 = 4 << 3 | 2. These match the numbers written in
                            // writeTo. Tag 0 ends the input.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 10: {

                                    title_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 18: {

                                    body_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 26: {

                                    imageUrl_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 34: {

                                    actionUrl_ = input.readStringRequireUtf8();
                                    break;
                                }
                                default: {
                                    // Unknown tags go to input.skipField, and parsing stops when it
                                    // returns false.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Parse errors leave as unchecked exceptions, and an IOException is
                            // first wrapped in InvalidProtocolBufferException.
                            throw new RuntimeException(e);
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(e.getMessage()));
                        }
                    }
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                // Double-checked locking: the first caller builds the parser under the class lock,
                // and later callers read the volatile field without locking.
                case GET_PARSER: {
                    Parser<MessageContent> parser = PARSER;
                    if (parser == null) {
                        synchronized (MessageContent.class) {
                            parser = PARSER;
                            if (parser == null) {
                                PARSER =
                                        parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return parser;
                }
            }
            // Reached for any other operation.
            throw new UnsupportedOperationException();
        }


        /**
         * Volatile so a thread that sees a non-null parser also sees it fully built.
         */
        public static volatile Parser<MessageContent> PARSER;

        /**
         * Fields go out in number order 1 to 4 and empty ones are skipped; the bytes written must
         * match getSerializedSize, so the two methods change together.
         */
        @Override
        public final void writeTo(CodedOutputStream output)
                throws IOException {

            if (!title_.isEmpty()) {
                output.writeString(1, title_);
            }
            if (!body_.isEmpty()) {
                output.writeString(2, body_);
            }
            if (!imageUrl_.isEmpty()) {
                output.writeString(3, imageUrl_);
            }
            if (!actionUrl_.isEmpty()) {
                output.writeString(4, actionUrl_);
            }
        }

        @Override
        public final int getSerializedSize() {
            // memoizedSerializedSize caches the size, and -1 means not yet computed. The setters do not reset it, so
            // set every field before the first call.
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            // With only title "Hi" set, computeStringSize(1, "Hi") is 1 tag byte + 1 length byte +
            // 2 data bytes = 4, and the empty fields add 0, so the size is 4.
            size = 0;
            if (!title_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(1, title_);
            }
            if (!body_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(2, body_);
            }
            if (!imageUrl_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(3, imageUrl_);
            }
            if (!actionUrl_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(4, actionUrl_);
            }
            memoizedSerializedSize = size;
            return size;
        }

    }
}
