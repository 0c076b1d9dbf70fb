package e.b.c.a.i.a;

import com.google.protobuf.CodedOutputStream;

/**
 * Stand-in for an ads-internal size helper (not served): the encoded size of a numbered field
 * holding the value, handed on to protobuf.
 */
public class tr {
    public static int c(int fieldNumber, int value) {
        return CodedOutputStream.computeInt32Size(fieldNumber, value);
    }

    public static int c(int fieldNumber, long value) {
        return CodedOutputStream.computeInt64Size(fieldNumber, value);
    }
}
