package edu.umich.imlc.wemap.wemap_android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Base for one file type's storage: it owns that type's tables in the shared database and writes
 * its files out on demand; the shared file metadata rows stay with DatabaseHelper.
 */
public abstract class AppDatabaseHelper extends TempFileStorageHelper {
    private DatabaseHelper dbh;

    public AppDatabaseHelper(DatabaseHelper dbh_) {
        this.dbh = dbh_;
    }

    /**
     * Every call goes to getWritableDatabase(), so the first call may create or upgrade the
     * database file.
     */
    public SQLiteDatabase getDB() {
        return dbh.getWritableDatabase();
    }

    public DatabaseHelper getFileDBHelper() {
        return dbh;
    }

    /**
     * Return the file type supported by this helper. Example: return "WeMap"
     *
     * @return String representation of file type
     */
    public abstract String getFileType();


    /**
     * Create file storage tables needed in the database.
     *
     * @param db SQLiteDatabase in use
     */
    public abstract void createTables(SQLiteDatabase db);


    /**
     * Handle this when file helper needed to upgrade the database.
     *
     * @param db         SQLiteDatabase
     * @param oldVersion int
     * @param newVersion int
     */
    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);


    /**
     * Write file to given output stream.
     *
     * @param context        Context of activity
     * @param out            FileOutputStream destination
     * @param fileMetaData   TempFileMetaData of the file
     * @throws java.io.IOException thrown by outputstream
     */
    public abstract void writeFileToOutputStream(Context context, FileOutputStream out, TempFileMetaData fileMetaData) throws IOException;

    /**
     * Write the file with the given id into the external cache directory and return it.
     *
     * @param fileId String
     * @param c      Context of app
     */
    @Override
    public File get(String fileId, Context c) throws IOException {
        // The cache file is named by the raw fileId, so two reads of the same id overwrite the
        // same file.
        File file = new File(c.getExternalCacheDir(), fileId);
        FileOutputStream fout = new FileOutputStream(file);
        // getFileMetaData returns null when no row has this id; that null is passed on to
        // writeFileToOutputStream as is.
        TempFileMetaData fileMetaData = dbh.getFileMetaData(fileId);
        try {
            writeFileToOutputStream(c, fout, fileMetaData);
        } finally {
            fout.close();
        }
        return file;
    }

    /**
     * Delete file from the file helper and its row in the file metadata table.
     */
    @Override
    public void delete(String fileId) {
        // The type-specific data goes first, then the shared metadata row, so lookups by id still
        // work inside deleteFile.
        deleteFile(fileId);
        dbh.deleteFileMetaData(fileId);
    }

    /**
     * Perform any operations needed to delete a file.
     *
     * @param fileId String
     */
    protected abstract void deleteFile(String fileId);
}
