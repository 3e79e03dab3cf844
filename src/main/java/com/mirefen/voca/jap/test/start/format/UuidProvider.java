/*
 * Gives a per-install identifier. A random UUID is created the first time and saved under the
 * "UUID" preference key, and later calls return the saved value.
 */
package com.mirefen.voca.jap.test.start.format;

import android.content.Context;

import com.mirefen.voca.jap.test.start.util.PrefsHelper;

import java.util.UUID;

public class UuidProvider {
    public static String getOrCreateUuid(Context ctx) {
        String uuid = getStoredUuid(ctx);

        // An empty value means nothing is stored yet. The new UUID is read back through the same
        // key, so the caller gets exactly what was saved.
        if("".equals(uuid)) {
            PrefsHelper.putString(ctx, "UUID", generateUuid());
            uuid = getStoredUuid(ctx);
        }

        return uuid;
    }

    public static String getStoredUuid(Context ctx) {
        return PrefsHelper.getString2(ctx, "UUID", "");
    }

    private static String generateUuid() {
        return UUID.randomUUID().toString();
    }
}
