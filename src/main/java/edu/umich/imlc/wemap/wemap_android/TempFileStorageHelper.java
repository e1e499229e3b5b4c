package edu.umich.imlc.wemap.wemap_android;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Implementing classes must describe how to persist and retrieve
 * files to/from a permanent storage device
 */
public abstract class TempFileStorageHelper {
   /**
    * Saves the stream contents under the key, with the given file name.
    */
   public abstract void save(String key, String fileName, InputStream inputStream)
            throws IOException;

    public abstract File get(String key, Context context)
            throws IOException;

    public abstract void delete(String key);
}
