/*
 * Turns scanned text into raw bytes and never returns null.
 */
package app.support.kit.text.codec;

import android.text.TextUtils;
import android.util.Base64;

/**
 * Decodes the text of a room QR code: Base64 (the standard or the URL-safe alphabet, padding
 * optional) of the room's JSON.
 */
public class TextDecoder {

    /**
     * The decoded bytes; empty for null or empty text and for text that is not Base64 (a QR code
     * that is no room's), which the login page then answers with its scan hint.
     */
    public static byte[] decode(String text) {
        if (TextUtils.isEmpty(text)) {
            return new byte[0];
        }
        // Trims the text and maps '-' and '_' to '+' and '/', so URL-safe input decodes with the
        // standard alphabet; for example "a-_b" becomes "a+/b".
        String standard = text.trim().replace('-', '+').replace('_', '/');
        try {
            return Base64.decode(standard, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            // Bad input and empty input both give an empty array, so callers cannot tell them
            // apart.
            return new byte[0];
        }
    }
}
