package com.lanlatec.gamedmw.encrypt;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES without IV (ECB, PKCS5 padding), as Base64 text.
 */
public class DES {

    private static final String ALGORITHM = "DESede/ECB/PKCS5Padding";
    private static final String DEFAULT_KEY = "20pkGameSdkDesedeKey2019";

    public static String encryptDesNoIps(String plainText) throws Exception {
        // Encodes with NO_WRAP, the same flag decrypt3DesNOIps reads with.
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, DEFAULT_KEY)
                .doFinal(plainText.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /**
     * @param key the 24-byte key; empty takes the default key
     * @return the plain text, or "" when the text can't be decrypted
     */
    public static String decrypt3DesNOIps(String encryptText, String key) {
        try {
            // Bad Base64, a wrong key or bad padding all end as "". An empty result can't be told
            // from an empty plain text.
            byte[] plain = cipher(Cipher.DECRYPT_MODE, TextUtils.isEmpty(key) ? DEFAULT_KEY : key)
                    .doFinal(Base64.decode(encryptText, Base64.NO_WRAP));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        // DESede needs a key of fitting byte length; any other length makes init throw.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DESede"));
        return cipher;
    }
}
