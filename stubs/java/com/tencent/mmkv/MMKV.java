/*
 * Stands in for MMKV (com.tencent.mmkv), whose served AAR needs its native library: a working
 * replacement written from the app's calls. A key-value store per id, kept in one file per id
 * under the directory given to initialize (the app passes filesDir/mmkv). Values keep their type
 * (boolean, int, long, double, string); every change rewrites the id's file, so what was encoded
 * is there after a restart.
 */
package com.tencent.mmkv;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MMKV {
    /** Mode flag of mmkvWithID: the store is used by this process alone. */
    public static final int SINGLE_PROCESS_MODE = 1;

    private static final String DEFAULT_ID = "default";
    private static File rootDir;
    private static final Map<String, MMKV> instances = new HashMap<>();

    private final File file;
    private final Map<String, Object> values = new LinkedHashMap<>();

    private MMKV(File file) {
        this.file = file;
        load();
    }

    /** Sets the directory the stores live in (created if missing) and returns its path. */
    public static synchronized String initialize(String dir) {
        File root = new File(dir);
        if (!root.isDirectory() && !root.mkdirs()) {
            throw new IllegalStateException("MMKV: cannot create " + dir);
        }
        if (rootDir == null || !rootDir.equals(root)) {
            instances.clear();
        }
        rootDir = root;
        return root.getAbsolutePath();
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID(DEFAULT_ID, SINGLE_PROCESS_MODE);
    }

    /**
     * The mode argument is ignored here, so each process keeps its own copy and nothing locks the
     * file between processes, unlike MMKV, where MULTI_PROCESS_MODE makes several processes share
     * one store safely.
     */
    public static synchronized MMKV mmkvWithID(String mmapID, int mode) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        MMKV kv = instances.get(mmapID);
        if (kv == null) {
            kv = new MMKV(new File(rootDir, mmapID + ".kv"));
            instances.put(mmapID, kv);
        }
        return kv;
    }

    public boolean encode(String key, boolean value) { return put(key, value); }
    public boolean encode(String key, int value) { return put(key, value); }
    public boolean encode(String key, long value) { return put(key, value); }
    public boolean encode(String key, double value) { return put(key, value); }
    public boolean encode(String key, String value) { return put(key, value); }

    public boolean decodeBool(String key) { return decodeBool(key, false); }

    public synchronized boolean decodeBool(String key, boolean defaultValue) {
        Object v = values.get(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    public synchronized int decodeInt(String key, int defaultValue) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).intValue() : defaultValue;
    }

    public synchronized long decodeLong(String key, long defaultValue) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).longValue() : defaultValue;
    }

    public synchronized double decodeDouble(String key, double defaultValue) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).doubleValue() : defaultValue;
    }

    public String decodeString(String key) { return decodeString(key, null); }

    public synchronized String decodeString(String key, String defaultValue) {
        Object v = values.get(key);
        return v instanceof String ? (String) v : defaultValue;
    }

    public synchronized void removeValueForKey(String key) {
        if (values.remove(key) != null) {
            save();
        }
    }

    private synchronized boolean put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        return save();
    }

    // File format: entry count, then per entry the key, a type tag and the value.
    private void load() {
        if (!file.isFile()) return;
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            int n = in.readInt();
            for (int i = 0; i < n; i++) {
                String key = in.readUTF();
                char type = in.readChar();
                switch (type) {
                    case 'Z': values.put(key, in.readBoolean()); break;
                    case 'I': values.put(key, in.readInt()); break;
                    case 'J': values.put(key, in.readLong()); break;
                    case 'D': values.put(key, in.readDouble()); break;
                    case 'S': values.put(key, readString(in)); break;
                    default: throw new IOException("bad type " + type);
                }
            }
        } catch (IOException e) {
            android.util.Log.e("MMKV", "cannot read " + file, e);
        }
    }

    /**
     * Each save writes the whole store to a temporary file and renames it over the old one, unlike
     * MMKV, which appends each change to a memory-mapped file.
     */
    private boolean save() {
        File tmp = new File(file.getPath() + ".tmp");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(tmp))) {
            out.writeInt(values.size());
            for (Map.Entry<String, Object> e : values.entrySet()) {
                out.writeUTF(e.getKey());
                Object v = e.getValue();
                if (v instanceof Boolean) { out.writeChar('Z'); out.writeBoolean((Boolean) v); }
                else if (v instanceof Integer) { out.writeChar('I'); out.writeInt((Integer) v); }
                else if (v instanceof Long) { out.writeChar('J'); out.writeLong((Long) v); }
                else if (v instanceof Double) { out.writeChar('D'); out.writeDouble((Double) v); }
                else { out.writeChar('S'); writeString(out, (String) v); }
            }
        } catch (IOException e) {
            android.util.Log.e("MMKV", "cannot write " + file, e);
            return false;
        }
        return tmp.renameTo(file);
    }

    // Strings may pass writeUTF's 64 KB limit (JSON lists): length-prefixed UTF-8 instead.
    private static void writeString(DataOutputStream out, String s) throws IOException {
        byte[] b = s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        out.writeInt(b.length);
        out.write(b);
    }

    private static String readString(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return new String(b, java.nio.charset.StandardCharsets.UTF_8);
    }
}
