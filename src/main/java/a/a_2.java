package a;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Outer class of the in-app messaging protocol messages.
 */
public final class a_2 {
    private a_2() {
    }

    /**
     * What a MessageContent and its builder share.
     */
    public interface c_2 extends MessageLiteOrBuilder {
    }
}
