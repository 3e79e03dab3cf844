/*
 * Turns a string into its MD5 digest as lowercase hex, or returns an empty string if the MD5
 * algorithm is unavailable.
 */
package com.mirefen.voca.jap.test.start.network;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public Md5Util() {
    }

    public static String md5(String str) {
        String md5Str = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            messageDigest.update(str.getBytes());
            byte[] digest = messageDigest.digest();

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Adding 0x100 and dropping the first character keeps a leading zero, e.g. byte
                // 0x0a gives "10a" and then "0a", so each byte yields exactly two digits.
                sb.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
            }
            md5Str = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5Str;
    }
}
