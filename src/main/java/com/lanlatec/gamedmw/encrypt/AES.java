/*
 * Encrypts text with AES in ECB mode under one fixed key and returns the cipher bytes as one line
 * of Base64.
 */
package com.lanlatec.gamedmw.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES without IV (ECB, PKCS5 padding), as Base64 text.
 */
public class AES {

    private static final String ALGORITHM = "AES/ECB/PKCS5Padding";
    private static final String DEFAULT_KEY = "20pkGameSdkAes16";

    public static String Encrypt(String plainText) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        // SecretKeySpec takes the key's UTF-8 bytes; the fixed key is 16 bytes long, so this is
        // AES-128.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(DEFAULT_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        // NO_WRAP keeps the Base64 on one line.
        return Base64.encodeToString(cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
