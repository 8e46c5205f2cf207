// Stand-in for the kk "securityhttp" library (not served by any registry): the device uid and the server's public key.
package com.kk.securityhttp.domain;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class GoagalInfo {

    private static final GoagalInfo instance = new GoagalInfo();

    /** The public key last sent by the server (PEM body, headers stripped). */
    public String publicKey;

    /** Set when the server answers "-100" with a new key. */
    private String publicKeyString;

    public static GoagalInfo get() {
        return instance;
    }

    public String getPublicKeyString() {
        return publicKeyString;
    }

    public String getPublicKey(String pem) {
        if (pem == null) {
            return null;
        }
        return pem.replace("-----BEGIN PUBLIC KEY-----", "").replace("-----END PUBLIC KEY-----", "").replaceAll("\\s", "");
    }

    /** ANDROID_ID, or a random id kept in the library's preferences when the system has none. */
    public String getUid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences("goagal_info", Context.MODE_PRIVATE);
        id = sp.getString("uid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("uid", id).apply();
        }
        return id;
    }
}
