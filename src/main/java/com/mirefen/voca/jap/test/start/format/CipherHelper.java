/*
 * Decrypts text with the key stored in the app's string resources. A new AesCipher is built on
 * every call, so the key and IV are re-derived each time, and every cryptographic exception passes
 * straight to the caller.
 */
package com.mirefen.voca.jap.test.start.format;

import android.content.Context;

import com.mirefen.voca.jap.test.start.R;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class CipherHelper {
    public static String decryptWithAppKey(Context ctx, String encryptedString) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        AesCipher cipher = new AesCipher(ctx.getString(R.string.key));
        return cipher.decrypt(encryptedString);
    }
}
