package com.tallelia.apublic.config;

import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.nio.charset.StandardCharsets;

/**
 * Caches objects (Java serialization) and strings in the app's own folder of the external storage,
 * at Android/data/dir/name.
 */
public class FileStorage {

    private final static String baseDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/Android/data";

    /**
     * Returns null when the file is missing, unreadable or holds a class that is not the app's
     * model, a list or a boxed value.
     */
    public static Object readObject(String dir, String name) {
        FileInputStream fis = null;
        ObjectInputStream is = null;
        try {
            fis = new FileInputStream(new File(baseDir + "/" + dir, name));
            is = new ObjectInputStream(fis) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!isStoredClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in stored data");
                    }
                    return super.resolveClass(desc);
                }
            };
            return is.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        } finally {
            closeQuietly(is);
            closeQuietly(fis);
        }
    }

    public static boolean writeObject(Object data, String dir, String name) {
        FileOutputStream fos = null;
        ObjectOutputStream os = null;
        try {
            new File(baseDir + "/" + dir).mkdirs();
            fos = new FileOutputStream(new File(baseDir + "/" + dir, name));
            os = new ObjectOutputStream(fos);
            os.writeObject(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(os);
            closeQuietly(fos);
        }
    }

    /**
     * Returns null when the file is missing or unreadable.
     */
    public static String readString(String dir, String name) {
        File file = new File(baseDir + "/" + dir, name);
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = fis.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(fis);
        }
    }

    public static boolean writeString(String s, String dir, String name) {
        FileOutputStream fos = null;
        try {
            new File(baseDir + "/" + dir).mkdirs();
            fos = new FileOutputStream(new File(baseDir + "/" + dir, name));
            fos.write(s.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(fos);
        }
    }

    private static boolean isStoredClass(String className) {
        return className.startsWith("com.tallelia.apublic.data.model.")
                || className.equals("java.util.ArrayList")
                || className.equals("java.lang.Enum")
                || className.equals("java.lang.Number")
                || className.equals("java.lang.Integer")
                || className.equals("java.lang.Long")
                || className.equals("java.lang.Double")
                || className.equals("java.lang.Float")
                || className.equals("java.lang.Boolean");
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }
}
