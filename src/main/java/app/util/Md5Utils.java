/*
 * Turns a string into its lowercase hexadecimal MD5 digest through a lazily created shared
 * instance. toMd5 requests its own MessageDigest on each call, so callers share no digest state.
 */
package app.util;

import app.util2.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    /**
     * MessageDigest算法名称：MD5
     */
    public static final String ALGORITHM = "MD5";

    /**
     * MD5算法名称，用于MD5校验
     */
    public static final String ALGORITHM_NAME = "MD5";

    public static char[] HEX_DIGITS = {'0', '1', '2',
            '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static MessageDigest digest = null;

    static {
        try {
            digest = MessageDigest.getInstance(ALGORITHM);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(ALGORITHM_NAME, "Get MD5 Digest failed.");
        }
    }

    public static volatile Md5Utils instance = null;

    public static Md5Utils getInstance() {
        if (instance == null) {
            synchronized (Md5Utils.class) {
                if (instance == null) {
                    instance = new Md5Utils();
                }
            }
        }
        return instance;
    }

    public String toMd5(String imageUrl) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the same text yields the same hash
            // only where that charset matches.
            byte[] results = md.digest(imageUrl.getBytes());
            StringBuffer resultBuffer = new StringBuffer();
            int a;
            for (int i = 0; i < results.length; i++) {
                a = results[i];
                // Java bytes are signed. Adding 256 maps -1 to 255, so it prints as "ff" instead
                // of a negative value.
                if (a < 0) {
                    a += 256;
                }
                String hex = Integer.toHexString(a);
                // Values below 16 get a leading zero, so 5 becomes "05". This keeps every byte at
                // two characters and the 16-byte digest at 32.
                if (hex.length() == 1) {
                    resultBuffer.append("0" + hex);
                }
                if (hex.length() != 1) {
                    resultBuffer.append(hex);
                }
            }
            return resultBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}
