/*
 * Singleton SQLite helper for the database named by DATABASE_NAME. A shared FileMetaData table
 * keyed by an id column stores each file's name, type, data and app-specific metadata, while each
 * registered AppDatabaseHelper creates and upgrades its own tables. onCreate builds the shared
 * table first and then lets every registered helper add its tables; onUpgrade only delegates to
 * the helpers. Registered helpers and callers reach the shared rows through addFile,
 * getFileMetaData, getAllFileMetaData, updateFileData and deleteFileMetaData, and getAppHelper
 * picks the helper whose getFileType matches a type string.
 */
package edu.umich.imlc.wemap.wemap_android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {
    private final String TAG = "DatabaseHelper";

    private static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "WeInvestigateDB";

    /**
     * Registered per-type helpers, checked in list order by getAppHelper and iterated by onCreate
     * and onUpgrade.
     */
    public ArrayList<AppDatabaseHelper> appDBH;
    public WeMapDatabaseHelper mapDBH;


    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        // The application context keeps the singleton from holding an activity alive after it is
        // destroyed.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
        appDBH = new ArrayList<AppDatabaseHelper>();

        mapDBH = new WeMapDatabaseHelper(this);
        // Registering here, before any database is opened, makes sure the map helper's
        // createTables runs when onCreate first builds the database.
        appDBH.add(mapDBH);
    }

    public static DatabaseHelper getInstance(Context context) {
        // Created lazily on first call; later calls ignore their context and return the same
        // object.
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.v(TAG, "onCreate()");
        db.execSQL(FileMetaDataTable.SQL_CREATE_STATEMENT);
        for (AppDatabaseHelper adh : appDBH) {
            adh.createTables(db);
        }
    }

    /**
     * Returns the first helper whose type equals fileType, or null when none matches, including a
     * null fileType.
     */
    public AppDatabaseHelper getAppHelper(String fileType) {
        AppDatabaseHelper helper = null;

        for (AppDatabaseHelper helperTest : appDBH) {
            if (helperTest.getFileType().equals(fileType)) {
                helper = helperTest;
                break;
            }
        }

        return helper;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.v(TAG, "onUpgrade()");

        for (AppDatabaseHelper adh : appDBH) {
            adh.onUpgrade(db, oldVersion, newVersion);
        }
    }


    /**
     * Asks sqlite_master how many tables have the given name; a null name, null database or closed
     * database yields false without querying.
     */
    private boolean doesTableExist(SQLiteDatabase db, String tableName) {
        boolean tableExists = false;

        if (tableName != null && db != null && db.isOpen()) {
            Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[]{"table", tableName});

            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                cursor.close();
                tableExists = count > 0;
            }
        }

        return tableExists;
    }

    /**
     * Handles adding file to database
     *
     * @param fileName                String
     * @param fileId                  String
     * @param fileType                String
     * @param data                    byte[]
     * @param appSpecificFileMetaData byte[]
     */
    public void addFile(String fileName, String fileId, String fileType, byte[] data, byte[] appSpecificFileMetaData) {
        Log.v(TAG, "addFile() fileId: " + fileId + " fileName: " + fileName);

        // insert binds the values, so the trimmed name is stored as it is.
        fileName = fileName.trim();

        ContentValues contentValues = new ContentValues();

        contentValues.put(FileMetaDataTable.Columns.FILE_NAME, fileName);
        contentValues.put(FileMetaDataTable.Columns.FILE_TYPE, fileType);
        contentValues.put(FileMetaDataTable.Columns.FILE_ID, fileId);
        contentValues.put(FileMetaDataTable.Columns.FILE_DATA, data);
        contentValues.put(FileMetaDataTable.Columns.APP_SPECIFIC_FILE_METADATA, appSpecificFileMetaData);

        getWritableDatabase().insert(FileMetaDataTable.NAME, null, contentValues);
    }

    /**
     * Unpacks name, id and type from the metadata object and stores it through the overload above.
     */
    public void addFile(TempFileMetaData file, byte[] data, byte[] appSpecificFileMetaData) {
        addFile(file.getName(), file.getId(), file.getType(), data, appSpecificFileMetaData);
    }


    /**
     * Handles getting fileData using fileId from database if file exists. If file doesn't exists null is returned.
     *
     * @param fileId String
     */
    public TempFileMetaData getFileMetaData(String fileId) {
        Log.v(TAG, "getFileMetaData() fileId: " + fileId);

        String query = "SELECT * FROM " + FileMetaDataTable.NAME + " WHERE " + FileMetaDataTable.Columns.FILE_ID + "=?";
        Cursor cursor = this.getWritableDatabase().rawQuery(query, new String[]{fileId});
        TempFileMetaData fileMetaData = null;
        if (cursor.getCount() == 0) {
            Log.v(TAG, String.format("getFileMetaData() Unable to find file with id: %s.", fileId));
            cursor.close();
        } else {
            cursor.moveToFirst();

            String fileName = cursor.getString(cursor.getColumnIndex(FileMetaDataTable.Columns.FILE_NAME));
            String fileType = cursor.getString(cursor.getColumnIndex(FileMetaDataTable.Columns.FILE_TYPE));
            cursor.getBlob(cursor.getColumnIndex(FileMetaDataTable.Columns.FILE_DATA));
            byte[] appSpecificMetaData = cursor.getBlob(cursor.getColumnIndex(FileMetaDataTable.Columns.APP_SPECIFIC_FILE_METADATA));

            fileMetaData = new TempFileMetaData(fileId, fileName, fileType);

            fileMetaData.setAppSpecificMetaData(appSpecificMetaData);
            cursor.close();
        }
        return fileMetaData;
    }

    /**
     * @return an ArrayList of all of the file metadata stored in the DB.
     */
    public ArrayList<TempFileMetaData> getAllFileMetaData() {

        ArrayList<TempFileMetaData> fileList = new ArrayList<TempFileMetaData>();

        String query = "SELECT * FROM " + FileMetaDataTable.NAME;
        Cursor cursor = this.getWritableDatabase().rawQuery(query, null);
        cursor.moveToFirst();
        String fileId;
        while (!cursor.isAfterLast()) {

            fileId = cursor.getString(cursor.getColumnIndex(FileMetaDataTable.Columns.FILE_ID));
            String fileName = cursor.getString(cursor.getColumnIndex(FileMetaDataTable.Columns.FILE_NAME));
            String fileType = cursor.getString(cursor.getColumnIndex(FileMetaDataTable.Columns.FILE_TYPE));
            Log.v(TAG, "getAllFileMetaData() found file with id:" + fileId + " name: " + fileName + " type: " + fileType);

            //file data shouldn't be pulled out when we're in list view.
            byte[] appSpecificMetaData = cursor.getBlob(cursor.getColumnIndex(FileMetaDataTable.Columns.APP_SPECIFIC_FILE_METADATA));

            TempFileMetaData fileMetaData = new TempFileMetaData(fileId, fileName, fileType);

            fileMetaData.setAppSpecificMetaData(appSpecificMetaData);

            fileList.add(fileMetaData);

            cursor.moveToNext();
        }
        cursor.close();
        return fileList;
    }

    /**
     * Replaces the data column of every row with this id; an unknown id updates nothing.
     */
    public void updateFileData(String fileId, byte[] newData) {
        ContentValues cv = new ContentValues();
        cv.put(FileMetaDataTable.Columns.FILE_DATA, newData);
        this.getWritableDatabase().update(FileMetaDataTable.NAME, cv, FileMetaDataTable.Columns.FILE_ID + "=?", new String[]{fileId});
    }

    /**
     * Removes every row with this id; it touches only the shared table, so per-type data is
     * removed separately through AppDatabaseHelper.delete.
     */
    public void deleteFileMetaData(String fileId) {
        Log.v(TAG, "deleteFileMetaData() fileId: " + fileId);
        this.getWritableDatabase().delete(FileMetaDataTable.NAME, FileMetaDataTable.Columns.FILE_ID + "=?", new String[]{fileId});
    }

    private static final class FileMetaDataTable {
        private static final String NAME = "FileMetaData";

        //table for storing file files metadata
        private static final String SQL_CREATE_STATEMENT = "CREATE TABLE " + NAME + " ("
                + FileMetaDataTable.Columns.FILE_ID + " TEXT, "
                + FileMetaDataTable.Columns.FILE_NAME + " TEXT, "
                + FileMetaDataTable.Columns.FILE_TYPE + " TEXT, "
                + FileMetaDataTable.Columns.FILE_DATA + " TEXT, "
                + FileMetaDataTable.Columns.APP_SPECIFIC_FILE_METADATA + " BLOB, "
                + FileMetaDataTable.Columns.FILE_EXISTS_ON_CLIENT + " BOOL)";

        private static final class Columns {

            private static final String FILE_ID = "id";
            private static final String FILE_NAME = "name";
            private static final String FILE_TYPE = "type";
            private static final String FILE_DATA = "data";
            /**
             * No method here writes this column, so inserted rows leave it NULL.
             */
            private static final String FILE_EXISTS_ON_CLIENT = "exists_on_client";
            private static final String APP_SPECIFIC_FILE_METADATA = "app_file_meta_data";

        }
    }

}
