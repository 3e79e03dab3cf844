/*
 * Checks CipherHelper.decryptWithAppKey against a local AES encryption built from the same key
 * resource. encrypt is public, so LocalStoreTest can store word fields in the form the app reads
 * back.
 */
package com.mirefen.voca.jap.test.start.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.mirefen.voca.jap.test.start.R;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CipherHelperTest {
    /** Encrypts the way the word content is stored: AES-128-CBC, IV = first 16 key characters. */
    public static String encrypt(Context ctx, String plain) throws Exception {
        String key = ctx.getString(R.string.key);
        // Arrays.copyOf cuts or zero-fills the key bytes to 16, giving AES-128; substring(0, 16)
        // below throws if the key has fewer than 16 characters.
        byte[] k = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"),
                new IvParameterSpec(key.substring(0, 16).getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void decryptsWordFieldsWithTheAppKeyAndRejectsForeignText() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals("食べる [たべる]", CipherHelper.decryptWithAppKey(ctx, encrypt(ctx, "食べる [たべる]")));
        // A block not produced with the app key is expected to fail when the padding is removed,
        // rather than yield text.
        assertThrows(BadPaddingException.class,
                () -> CipherHelper.decryptWithAppKey(ctx, Base64.getEncoder().encodeToString(new byte[16])));
    }
}
