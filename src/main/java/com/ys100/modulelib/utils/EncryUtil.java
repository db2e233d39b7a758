/*
 * Encodes bytes and files as Base64 without line breaks, and encrypts or decrypts text with AES in
 * ECB mode with PKCS5 padding under a fixed key held in the class. encryptionData and DecryptData
 * are inverses: text goes through UTF-8, then the cipher, then Base64, and back. Each method logs
 * and returns null on failure instead of throwing.
 */
package com.ys100.modulelib.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Base64与数据加解密。加密传输的 endata 为 AES(ECB/PKCS5Padding) 密文的 Base64，服务端用同一密钥解密
 */
public class EncryUtil {

    private static final byte[] KEY = "ys100_yun_kjian!".getBytes(StandardCharsets.UTF_8);

    public static String base64Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String fileToBase64(File file) {
        try (InputStream in = new FileInputStream(file)) {
            // The array is sized from the file length and filled by the loop, since one read may
            // return fewer bytes than asked.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            for (int n; read < bytes.length && (n = in.read(bytes, read, bytes.length - read)) > 0; ) {
                read += n;
            }
            return base64Encode(bytes);
        } catch (IOException e) {
            LogUtils.e(e.getMessage());
            return null;
        }
    }

    /** 明文 → Base64(AES密文) */
    public static String encryptionData(String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            // A null input throws inside the try and yields null.
            return base64Encode(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            return null;
        }
    }

    /** Base64(AES密文) → 明文 */
    public static String DecryptData(String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            // Malformed Base64, a wrong ciphertext length or bad padding all throw and end in a
            // null result.
            return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            return null;
        }
    }
}
