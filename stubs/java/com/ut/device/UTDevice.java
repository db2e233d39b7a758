// Stand-in for Alibaba UTDID (vendor device id, not served here): a random id made once per install.
package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.security.SecureRandom;

/**
 * Stand-in for Alibaba UTDID (com.ut.device, vendor device id): a random 24-character id made once
 * per install and kept in SharedPreferences.
 */
public class UTDevice {
    public static synchronized String getUtdid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ut_device", Context.MODE_PRIVATE);
        String id = sp.getString("utdid", null);
        if (id == null) {
            byte[] bytes = new byte[18];
            new SecureRandom().nextBytes(bytes);
            ByteBuffer.wrap(bytes).putInt((int) (System.currentTimeMillis() / 1000));
            id = Base64.encodeToString(bytes, Base64.NO_WRAP | Base64.URL_SAFE);
            sp.edit().putString("utdid", id).apply();
        }
        return id;
    }
}
