/*
 * Decrypts Base64 text with AES/CBC/PKCS5Padding. Both the key and the IV come from one key
 * string.
 */
package com.mirefen.voca.jap.test.start.format;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class AesCipher {
    private String iv;
    private Key key;

    /**
     * AES cipher in CBC mode; the first 16 characters of the key string serve as IV.
     * @param keyString
     * @throws UnsupportedEncodingException
     */
    AesCipher(String keyString) throws UnsupportedEncodingException {
        // The key string needs at least 16 characters, or substring throws. The IV's UTF-8
        // encoding must also be exactly 16 bytes, so the first 16 characters must each encode to
        // one byte, or cipher init fails.
        this.iv = keyString.substring(0, 16);
        byte[] keyBytes = new byte[16];
        byte[] b = keyString.getBytes("UTF-8");
        int len = b.length;
        // The key is cut or zero-padded to exactly 16 bytes, which gives AES-128. A 10-byte key
        // string gets 6 trailing zero bytes.
        if(len > keyBytes.length) len = keyBytes.length;
        System.arraycopy(b, 0, keyBytes, 0, len);
        this.key = new SecretKeySpec(keyBytes, "AES");
    }

    String decrypt(String cipherText) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv.getBytes("UTF-8")));

        // A wrong key or IV, or damaged input, usually surfaces as BadPaddingException from
        // doFinal.
        byte[] encrypted = Base64.decodeBase64(cipherText.getBytes());
        String decrypted = new String(cipher.doFinal(encrypted),"UTF-8");

        return decrypted;
    }
}
