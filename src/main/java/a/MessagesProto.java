package a;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Outer class of the in-app messaging protocol messages.
 */
public final class MessagesProto {
    private MessagesProto() {
    }

    /**
     * What a MessageContent and its builder share.
     */
    public interface MessageContentOrBuilder extends MessageLiteOrBuilder {
    }
}
