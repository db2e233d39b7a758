// Stand-in for PLDroidPlayer (Qiniu, com.pili.pldroid.player), a vendor player core no registry here serves.
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

/** Player options by name (timeout in ms, mediacodec, start-position, accurate-seek). */
public class AVOptions {
    private final Map<String, Integer> ints = new HashMap<>();

    public void setInteger(String key, int value) {
        ints.put(key, value);
    }

    public int getInteger(String key, int fallback) {
        Integer v = ints.get(key);
        return v == null ? fallback : v;
    }
}
