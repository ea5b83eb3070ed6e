/*
 * Stores strings, JSON objects and serializable objects under string keys in files. Each file
 * starts with an 8-byte expiry time, then the value bytes. write stores an entry, read returns it
 * or null, and the typed put and get methods convert to and from bytes. get builds a new instance
 * on each call, all over the same folder, so instances share entries.
 */
package com.lg.common.libary.cache;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A file cache in the app's cache folder. Each entry is a file holding the time it expires at (0
 * for never) and its value; an expired entry reads as null and is removed.
 */
public class ACache {

    private final File mDir;

    private ACache(File dir) {
        mDir = dir;
        // Runs on every get, so a cleared cache folder is recreated before the next write.
        mDir.mkdirs();
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    private File file(String key) {
        // The file name is the key's hashCode, so the key itself is never stored.
        return new File(mDir, String.valueOf(key.hashCode()));
    }

    private void write(String key, byte[] value, int saveTime) {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file(key)))) {
            // Multiplying by 1000L keeps the sum in long. For example, saveTime 60 at time T
            // stores T + 60000. A saveTime of 0 or less stores 0, which never expires.
            out.writeLong(saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : 0);
            out.write(value);
        } catch (IOException e) {
            // Deletes the partly written file so that a failed write leaves no entry at all.
            file(key).delete();
        }
    }

    private byte[] read(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            long deadline = in.readLong();
            // An expired entry is removed here, on read. Nothing else clears it.
            if (deadline != 0 && deadline < System.currentTimeMillis()) {
                // The stream is closed before the delete, so the file is not still open when it is
                // removed. The later automatic close does nothing more.
                in.close();
                file.delete();
                return null;
            }
            // The value is everything after the 8-byte header. A file shorter than the header ends
            // in an IOException, which returns null.
            byte[] value = new byte[(int) file.length() - 8];
            in.readFully(value);
            return value;
        } catch (IOException e) {
            return null;
        }
    }

    public void put(String key, String value) {
        // The -1 stores the entry with no expiry.
        put(key, value, -1);
    }

    public void put(String key, String value, int saveTime) {
        try {
            // Writes UTF-8, which getAsString decodes to match.
            write(key, value.getBytes("UTF-8"), saveTime);
        } catch (IOException e) {
            // UTF-8 is always supported, so this exception only wraps a failure that should not
            // occur.
            throw new IllegalStateException(e);
        }
    }

    public void put(String key, JSONObject value, int saveTime) {
        put(key, value.toString(), saveTime);
    }

    public void put(String key, Serializable value) {
        put(key, value, -1);
    }

    public void put(String key, Serializable value, int saveTime) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            // Thrown when the object, or something it holds, is not serializable. In that case
            // nothing is written.
            throw new IllegalStateException(e);
        }
        write(key, bytes.toByteArray(), saveTime);
    }

    public String getAsString(String key) {
        byte[] value = read(key);
        try {
            return value == null ? null : new String(value, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public JSONObject getAsJSONObject(String key) {
        String value = getAsString(key);
        try {
            // A stored string that is not valid JSON reads as null, the same as a missing entry.
            return value == null ? null : new JSONObject(value);
        } catch (JSONException e) {
            return null;
        }
    }

    public Object getAsObject(String key) {
        byte[] value = read(key);
        if (value == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(value))) {
            // Entries stored as strings fail to deserialize here and come back as null.
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    public boolean remove(String key) {
        // Returns false when there was no file for the key.
        return file(key).delete();
    }
}
