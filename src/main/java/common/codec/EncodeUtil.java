/*
 * Uses Android Base64 with NO_WRAP, so the output is one padded line; the bytes of "abc" encode to
 * "YWJj".
 */
package common.codec;

import android.util.Base64;

/**
 * Encodes text bytes for the server protocol: standard Base64 without line breaks, the form the
 * server decodes (e.g. the teacher's review text).
 */
public class EncodeUtil {

    /**
     * An empty array gives ""; null gives null.
     */
    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
