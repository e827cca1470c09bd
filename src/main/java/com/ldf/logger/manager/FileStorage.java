/*
 * Persists one object per file with Java serialization, under the Android/data folder of external
 * storage, in a subfolder and file name the caller chooses. save() creates the folder when needed
 * and writes the object. load() reads it back and lets only classes from the logger package,
 * ArrayList and Enum be resolved. Both methods report failures by printing the stack trace and
 * returning null or false instead of throwing, and both close their streams in finally.
 */
package com.ldf.logger.manager;

import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

public class FileStorage {

    private final static String baseDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath()+"/Android/data";

    /**
     * Returns null when the file is absent or unreadable, or when it holds a class outside the
     * allowed set, so callers must handle that null.
     */
    public static Object load(String dir, String name) {
        InputStream fis = null;
        ObjectInputStream is = null;
        Object fichier = null;
        try  {
            fis = new FileInputStream(baseDir + "/" + dir + "/" + name);
            is = new ObjectInputStream(fis) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    // This check runs for every class descriptor in the stream, including those of
                    // list elements and fields. One disallowed class therefore aborts the whole
                    // read with an InvalidClassException.
                    if (!isStoredClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in stored data");
                    }
                    return super.resolveClass(desc);
                }
            };
            fichier = is.readObject();
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(is);
            closeQuietly(fis);
        }
        return fichier;
    }

    public static boolean save(Object data, String dir, String name) {
        FileOutputStream fos = null;
        ObjectOutputStream os = null;
        try  {
            ensureDirectory(baseDir + "/" + dir);

            File file= new File(baseDir + "/" + dir, name);

            fos = new FileOutputStream(file);
            os = new ObjectOutputStream(fos);

            os.writeObject(data);

            // The true result is fixed before the finally block closes the streams, and
            // closeQuietly swallows errors there, so a failed close still yields true.
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e){
            e.printStackTrace();
        } finally{
            closeQuietly(os);
            closeQuietly(fos);
        }
        return false;
    }

    public static void ensureDirectory(String path){
        File directory = new File(path);
        if(!directory.isDirectory()){
            directory.mkdirs();
        }
    }

    private static boolean isStoredClass(String className) {
        return className.startsWith("com.ldf.logger.")
                || className.equals("java.util.ArrayList")
                || className.equals("java.lang.Enum");
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
