// Stand-in for MMKV (native key-value store, not served here): the same API kept in memory and written through to files.
package com.tencent.mmkv;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Tencent MMKV (com.tencent:mmkv), whose native library does not load on a plain JVM.
 * A key-value store kept in memory and written through to one file per store id
 * (<root>/<id>.kv, a serialized map). Only the members the app calls.
 */
public class MMKV {
    private static String rootDir;
    private static final Map<String, MMKV> instances = new HashMap<>();

    private final File file;
    private HashMap<String, Object> map;

    private MMKV(File file) {
        this.file = file;
    }

    public static String initialize(Context context) {
        rootDir = new File(context.getFilesDir(), "mmkv").getAbsolutePath();
        return rootDir;
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID("mmkv.default", null);
    }

    public static synchronized MMKV mmkvWithID(String mmapID, String rootPath) {
        String dir = rootPath != null ? rootPath : rootDir;
        if (dir == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        File file = new File(dir, mmapID + ".kv");
        // Instances are cached only within this process and each file is read once, so changes
        // written by another process are not seen, unlike MMKV's multi-process mode.
        MMKV kv = instances.get(file.getAbsolutePath());
        if (kv == null) {
            kv = new MMKV(file);
            instances.put(file.getAbsolutePath(), kv);
        }
        return kv;
    }

    @SuppressWarnings("unchecked")
    private synchronized HashMap<String, Object> map() {
        if (map == null) {
            map = new HashMap<>();
            if (file.exists()) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                    map = (HashMap<String, Object>) in.readObject();
                } catch (Exception e) {
                    // An unreadable file counts as an empty store, as a corrupt one would.
                }
            }
        }
        return map;
    }

    private synchronized boolean put(String key, Object value) {
        if (value == null) map().remove(key); else map().put(key, value);
        // Each write serializes the whole map to the file again; MMKV appends the change to its
        // memory-mapped file instead.
        return save();
    }

    private boolean save() {
        file.getParentFile().mkdirs();
        // Uses Java serialization of the whole map, so a file in MMKV's own format counts as
        // unreadable here and loads as an empty store.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(map());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private synchronized <T> T get(String key, T defaultValue, Class<T> type) {
        Object value = map().get(key);
        // A value stored as another type gives the default here: encode(k, 5L) then decodeInt(k,
        // 0) yields 0. MMKV keeps no type with a value and reads the stored bytes as the type
        // asked for.
        return type.isInstance(value) ? (T) value : defaultValue;
    }

    public boolean encode(String key, String value) { return put(key, value); }
    public boolean encode(String key, boolean value) { return put(key, value); }
    public boolean encode(String key, int value) { return put(key, value); }
    public boolean encode(String key, long value) { return put(key, value); }
    public boolean encode(String key, float value) { return put(key, value); }
    public boolean encode(String key, double value) { return put(key, value); }
    public boolean encode(String key, byte[] value) { return put(key, value); }

    public boolean encode(String key, Set<String> value) {
        return put(key, value == null ? null : new HashSet<>(value));
    }

    public boolean encode(String key, Parcelable value) {
        if (value == null) return put(key, null);
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return put(key, bytes);
    }

    public String decodeString(String key) { return decodeString(key, null); }
    public String decodeString(String key, String defaultValue) { return get(key, defaultValue, String.class); }
    public boolean decodeBool(String key) { return decodeBool(key, false); }
    public boolean decodeBool(String key, boolean defaultValue) { return get(key, defaultValue, Boolean.class); }
    public int decodeInt(String key) { return decodeInt(key, 0); }
    public int decodeInt(String key, int defaultValue) { return get(key, defaultValue, Integer.class); }
    public long decodeLong(String key, long defaultValue) { return get(key, defaultValue, Long.class); }
    public float decodeFloat(String key, float defaultValue) { return get(key, defaultValue, Float.class); }
    public double decodeDouble(String key, double defaultValue) { return get(key, defaultValue, Double.class); }
    public byte[] decodeBytes(String key, byte[] defaultValue) { return get(key, defaultValue, byte[].class); }

    @SuppressWarnings("unchecked")
    public Set<String> decodeStringSet(String key, Set<String> defaultValue) {
        Set<String> value = get(key, null, Set.class);
        return value == null ? defaultValue : new HashSet<>(value);
    }

    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        byte[] bytes = get(key, null, byte[].class);
        if (bytes == null || tClass == null) return null;
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) tClass.getField("CREATOR").get(null);
            return creator.createFromParcel(parcel);
        } catch (Exception e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }

    /** SharedPreferences-style accessors of the real MMKV. */
    public long getLong(String key, long defValue) { return decodeLong(key, defValue); }

    public MMKV putLong(String key, long value) {
        encode(key, value);
        return this;
    }

    public synchronized boolean containsKey(String key) { return map().containsKey(key); }
    public boolean contains(String key) { return containsKey(key); }
    public void removeValueForKey(String key) { put(key, null); }

    public synchronized void removeValuesForKeys(String[] keys) {
        for (String key : keys) map().remove(key);
        save();
    }

    public MMKV remove(String key) {
        removeValueForKey(key);
        return this;
    }

    public synchronized void clearAll() {
        map().clear();
        save();
    }

    public MMKV clear() {
        clearAll();
        return this;
    }

    /** Drops the parsed values; the next read loads the file again. */
    public synchronized void clearMemoryCache() { map = null; }

    public synchronized String[] allKeys() { return map().keySet().toArray(new String[0]); }
}
