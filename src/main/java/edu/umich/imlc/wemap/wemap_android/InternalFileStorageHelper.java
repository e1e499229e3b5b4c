/*
 * Abstract base for keeping files in app storage. Subclasses implement saving, temp files,
 * deletion and streaming a stored file out. The base class turns that streaming into a real file
 * on disk.
 */
package edu.umich.imlc.wemap.wemap_android;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class InternalFileStorageHelper {
    protected Context context;
    protected Globals gv;
    
    public InternalFileStorageHelper(Globals gv, Context context) {
            this.gv = gv;
            this.context = context;

    }

    /**
     * Always builds a WeMapFileStorageHelper bound to the given Globals and context.
     */
    public static InternalFileStorageHelper get(String fileType, Globals gv, Context context) {
            return new WeMapFileStorageHelper(gv, context);
    }

    public abstract void save(String id, String fileName, InputStream fileStream, boolean existsOnClient) throws IOException;
    public abstract void addTempFile(String id, String fileName, InputStream fileStream, boolean existsOnClient) throws IOException;
    
    public abstract void delete(InternalFileMetaData fileToDelete);
    

    // Writes the contents of the stored file to the given output stream
    public abstract void writeFileToOutputStream(OutputStream output, InternalFileMetaData fileInfo) throws IOException;

    // Writes the contents of the stored file to the file system and returns the stored file
    public File get(InternalFileMetaData fileInfo, Context context) throws IOException {
        // The file is named by the metadata id under the external cache directory, so a second
        // call for the same id overwrites it.
        File file = new File(context.getExternalCacheDir(), fileInfo.getId());
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        try {
            writeFileToOutputStream(fileOutputStream, fileInfo);
        } finally {
            fileOutputStream.close();
        }
        return file;
    }
}
