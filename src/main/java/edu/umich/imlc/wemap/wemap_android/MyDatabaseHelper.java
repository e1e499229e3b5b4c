/*
 * Stores the app's files and map data in one local SQLite database, opened through
 * SQLiteOpenHelper. A Files table keeps each file's name, type, data, exists-on-client flag and
 * app-specific metadata blob. A Map table holds both nodes and edges of every map, told apart by
 * map_type, and further tables hold sketch events, slides and spreadsheet row, column and cell
 * data. Every method reaches the database through getDB, which opens the writable database once
 * and keeps it in myDatabase. File rows go in through addFile or updateFile and come back as
 * InternalFileMetaData from getFileMeta or getAllFiles, while map rows are written by the node and
 * edge methods and rebuilt as Node and Edge objects by getMap.
 */
package edu.umich.imlc.wemap.wemap_android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Point;
import android.util.Log;

import edu.umich.imlc.wecollabrify.ui.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.UUID;

public class MyDatabaseHelper extends SQLiteOpenHelper {

	private String TAG = MyDatabaseHelper.class.getSimpleName();
    private static final String DATABASE_NAME = "MYDESKSE_DB";
    /**
     * SQLiteOpenHelper compares this number with the version stored in the database file and calls
     * onUpgrade when this one is higher, so any schema change here needs this value raised.
     */
    private static final int DATABASE_VERSION = 21;
    private static final String FILE_TABLE = "Files";
    private static final String MAP_TABLE = "Map";
    private static final String WRITE_TABLE = "WeWrite";
    private static final String CHART_TABLE = "Chart";
    private static final String FILE_ID = "_id";
    private static final String FILE_NAME = "name";
    private static final String FILE_TYPE = "type";
    private static final String FILE_DATA = "data";
    private static final String COLUMN_INDEX = "column_index";
    private static final String COLUMN_WIDTH = "column_width";
    private static final String ROW_INDEX = "row_index";
    private static final String ROW_HEIGHT = "row_height";
    private static final String FILE_EXISTS_ON_CLIENT = "exists_on_client";
    private static final String FILE_META_DATA = "file_meta_data";
    /**
     * Holds the id of the map a row belongs to; deleteMapFile matches it against a file id, so a
     * map's rows share the id of its Files row.
     */
    private static final String MAP_ID = "map_id";
    private static final String MAP_TYPE = "map_type";
    private static final String NODE_NAME = "node_name";
    private static final String NODE_NOTES = "node_notes";
    /**
     * Used by edge rows as well as node rows, since addEdge and updateEdge also write the edge
     * colour here.
     */
    private static final String NODE_COLOR = "node_color";
    private static final String NODE_X = "node_x";
    private static final String NODE_Y = "node_y";
    private static final String EDGE_START_NODE_ID = "edge_start_node_id";
    private static final String EDGE_END_NODE_ID = "edge_end_node_id";
    private static final String EDGE_NAME = "edge_name";
    private static final String EDGE_NOTES = "edge_notes";
    private static final String EDGE_DIRECTION = "edge_direction";
    /**
     * Holds the id of either a node or an edge; node and edge rows share this column, and
     * updateNode, updateEdge and deleteEdge find rows by it together with map_id.
     */
    private static final String OBJECT_ID = "node_id";
    private static final String CELL_COLUMN = "cell_column";
    private static final String CELL_ROW = "cell_row";
    private static final String CELL_DATA = "cell_data";
    private static final String TEXT = "text";
    private static final String SKETCH_ID = "sketch_id";
    private static final String SKETCH_TABLE = "sketch";
    private static final String SLIDE_ORDER = "slide_order";
    private static final String SKETCH_EVENT_ORDER = "sketch_event_order";
    private static final String SKETCH_EVENT_TYPE = "sketch_event_type";
    private static final String DRAW_COLOR = "draw_color";
    private static final String LINE_WIDTH = "line_width";
    private static final String POINT_X = "x";
    private static final String POINT_Y = "y";
    private static final String SLIDE_TABLE = "slide";
    private static final String SLIDE_ID = "slide_id";
    private static final String NUM_SLIDE_EVENTS = "total_slide_events";
    private static final String BOUNDING_LEFT = "bounding_rect_left";
    private static final String BOUNDING_RIGHT = "bounding_rect_right";
    private static final String BOUNDING_TOP = "bounding_rect_top";
    private static final String BOUNDING_BOTTOM = "bounding_rect_bottom";
    private static final String LINE_PATH = "line_path";
    private static final String MOVE_SOURCE_LEFT = "source_left";
    private static final String MOVE_DEST_LEFT = "dest_left";
    private static final String MOVE_SOURCE_RIGHT = "source_right";
    private static final String MOVE_DEST_RIGHT = "dest_right";
    private static final String MOVE_SOURCE_TOP = "source_top";
    private static final String MOVE_DEST_TOP = "dest_top";
    private static final String MOVE_SOURCE_BOTTOM = "source_bottom";
    private static final String MOVE_DEST_BOTTOM = "dest_bottom";
    private static final String TEXT_SIZE = "text_size";
	private static final String IMAGE_ID = "image_id";
	private static final String USER_ID = "user_id";
	private static final String FILE_CLASSROOM = "class";

	private static final String SPREADSHEET_CELL_TABLE = "Spreadsheet_Cell_Table";
	private static final String SPREADSHEET_COLUMN_META_DATA_TABLE = "Spreadsheet_Column_Meta_Data_Table";
	private static final String SPREADSHEET_ROW_META_DATA_TABLE = "Spreadsheet_Row_Meta_Data_Table";

    /**
     * The table declares no primary key or unique constraint, so _id is plain text and nothing
     * stops two rows from having the same id or name.
     */
    private String CREATE_MyDeskFile_APPS = "CREATE TABLE " + FILE_TABLE + " ("
    		
            + FILE_ID + " TEXT, "
            + FILE_NAME + " TEXT, "
            + FILE_TYPE + " TEXT, " 
            + FILE_CLASSROOM + " TEXT, " 
            + FILE_DATA + " TEXT, " 
            + FILE_EXISTS_ON_CLIENT + " BOOL, "
            + FILE_META_DATA + " BLOB" + ")";
    /**
     * One table holds both kinds of map object: node rows fill the name, notes, colour and x/y
     * columns, edge rows fill the edge columns and colour, and each leaves the other kind's
     * columns null.
     */
    private String CREATE_WEMAP = "CREATE TABLE " + MAP_TABLE + " ("
    		+ MAP_ID + " TEXT, "
            + MAP_TYPE + " TEXT, "
            + NODE_NAME + " TEXT, " 
            + NODE_NOTES + " TEXT, " 
            + OBJECT_ID + " TEXT, " 
            + NODE_COLOR + " TEXT, "
            + NODE_X + " INTEGER, "
            + NODE_Y + " INTEGER, "
            + EDGE_START_NODE_ID + " TEXT, "
            + EDGE_END_NODE_ID + " TEXT, "
            + EDGE_NAME + " TEXT, "
            + EDGE_NOTES + " TEXT, "
            + EDGE_DIRECTION + " TEXT" + ")";
    private String CREATE_WESKETCH = "CREATE TABLE " + SKETCH_TABLE + " ("
    		+ SKETCH_ID + " TEXT, "
    		+ SLIDE_ID + " TEXT, "
            + SKETCH_EVENT_TYPE + " TEXT," 
            + SKETCH_EVENT_ORDER + " INTEGER, " 
            + LINE_PATH + " BLOB, "  // BLOB stores a byte array
            + DRAW_COLOR + " INTEGER, "
            + LINE_WIDTH + " REAL, "
            + TEXT + " TEXT, "
            + POINT_X + " INTEGER, "
            + POINT_Y + " INTEGER, "
            + TEXT_SIZE + " INTEGER, "
            + MOVE_SOURCE_LEFT + " INTEGER, " 
            + MOVE_SOURCE_RIGHT + " INTEGER, "
            + MOVE_SOURCE_TOP + " INTEGER, " 
            + MOVE_SOURCE_BOTTOM + " INTEGER, " 
            + MOVE_DEST_LEFT + " INTEGER, " 
            + MOVE_DEST_RIGHT + " INTEGER, " 
            + MOVE_DEST_TOP + " INTEGER, " 
            + MOVE_DEST_BOTTOM + " INTEGER, " 
            + BOUNDING_LEFT + " INTEGER, " 
            + BOUNDING_TOP + " INTEGER, " 
            + BOUNDING_RIGHT + " INTEGER, " 
            + BOUNDING_BOTTOM + " INTEGER, " 
            + IMAGE_ID + " TEXT, "
            + USER_ID + " TEXT)";
    /**
     * Slide rows link a slide_id to its sketch_id, with its position in slide_order and a count of
     * its events.
     */
    private String CREATE_SKETCH_SLIDE = "CREATE TABLE " + SLIDE_TABLE + " ("
    		+ SKETCH_ID + " TEXT, "
    		+ SLIDE_ID + " TEXT, " 
            + SLIDE_ORDER + " INTEGER, "  
            + NUM_SLIDE_EVENTS + " INTEGER" + ")";

	/**
	 * Row heights are kept per file and row index; updateRowMetaData keeps one row per such pair
	 * by updating before inserting.
	 */
	private String CREATE_SPREADSHEET_ROW_META_DATA_TABLE = "CREATE TABLE " + SPREADSHEET_ROW_META_DATA_TABLE + " ("
            + FILE_ID + " TEXT, "
            + ROW_INDEX + " INTEGER, "
            + ROW_HEIGHT + " INTEGER" + ")";
    
    /**
     * Column widths are kept per file and column index in the same way, through
     * updateColumnMetaData.
     */
    private String CREATE_SPREADSHEET_COLUMN_META_DATA_TABLE = "CREATE TABLE " + SPREADSHEET_COLUMN_META_DATA_TABLE + " ("
            + FILE_ID + " TEXT, "
            + COLUMN_INDEX + " INTEGER, "
            + COLUMN_WIDTH + " INTEGER" + ")";
    
    /**
     * Each spreadsheet cell is a blob addressed by file id, row and column.
     */
    private String CREATE_SPREADSHEET_CELL_TABLE = "CREATE TABLE " + SPREADSHEET_CELL_TABLE + " ("
    		+ FILE_ID + " TEXT, "
            + CELL_DATA + " BLOB, "
            + CELL_ROW + " INTEGER, "
            + CELL_COLUMN + " INTEGER" + ")";

    /**
     * Set on the first getDB call and reused afterwards.
     */
    private SQLiteDatabase myDatabase;
	
	/**
	 * Passed on to InternalFileStorageHelper.get in deleteAllFiles.
	 */
	private Globals gv;
    
    public MyDatabaseHelper(Context context, Globals globals) {
        // A null cursor factory makes SQLite use its default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
		gv = globals;
    }
    
    /**
     * Opens the writable database on first use and caches it, so later calls do not go back to
     * SQLiteOpenHelper.
     */
    public SQLiteDatabase getDB() {
        if(myDatabase == null) {
            myDatabase = this.getWritableDatabase();
        }
        return myDatabase;
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is new; all seven tables are created here, so a table
        // added to the schema has to be added both here and in onUpgrade.
        db.execSQL(CREATE_MyDeskFile_APPS);
        db.execSQL(CREATE_WEMAP);
        db.execSQL(CREATE_WESKETCH);
        db.execSQL(CREATE_SKETCH_SLIDE);
        db.execSQL(CREATE_SPREADSHEET_ROW_META_DATA_TABLE);
        db.execSQL(CREATE_SPREADSHEET_COLUMN_META_DATA_TABLE);
        db.execSQL(CREATE_SPREADSHEET_CELL_TABLE);
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	
    	Log.v(TAG, "oldVersion: " + oldVersion + " newVersion: " + newVersion);
    	
        // Upgrading from version 18 or lower drops every table, with all its data, and rebuilds
        // the schema; from 18 to 21 everything is recreated empty, while from 19 or 20 no
        // statement runs at all.
        if (oldVersion <= 18) {
        
        	db.execSQL("DROP TABLE IF EXISTS " + FILE_TABLE);
        	db.execSQL("DROP TABLE IF EXISTS " + MAP_TABLE);
        	db.execSQL("DROP TABLE IF EXISTS " + SKETCH_TABLE);
        	db.execSQL("DROP TABLE IF EXISTS " + SLIDE_TABLE);
        	db.execSQL("DROP TABLE IF EXISTS " + SPREADSHEET_ROW_META_DATA_TABLE);
        	db.execSQL("DROP TABLE IF EXISTS " + SPREADSHEET_COLUMN_META_DATA_TABLE);
        	db.execSQL("DROP TABLE IF EXISTS " + SPREADSHEET_CELL_TABLE);
        	
        	// These two older tables are dropped but not created again.
        	db.execSQL("DROP TABLE IF EXISTS " + WRITE_TABLE);
        	db.execSQL("DROP TABLE IF EXISTS " + CHART_TABLE);
        
        	// The same seven statements as onCreate, run after the drops so the new schema matches
        	// a fresh install.
        	db.execSQL(CREATE_MyDeskFile_APPS);
        	db.execSQL(CREATE_WEMAP);
        	db.execSQL(CREATE_WESKETCH);
        	db.execSQL(CREATE_SKETCH_SLIDE);
        	db.execSQL(CREATE_SPREADSHEET_ROW_META_DATA_TABLE);
        	db.execSQL(CREATE_SPREADSHEET_COLUMN_META_DATA_TABLE);
        	db.execSQL(CREATE_SPREADSHEET_CELL_TABLE);
        }
    }
    
    /**
     * Returns false for a null name, a null or closed database, or a count of zero; otherwise it
     * asks sqlite_master how many tables have that name.
     */
    boolean doesTableExist(SQLiteDatabase db, String tableName) {
        boolean result = false;
        if (tableName != null && db != null && db.isOpen()) {
            Cursor cursor = db
                    .rawQuery(
                            "SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
                            new String[] { "table", tableName });
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                cursor.close();
                if (count > 0) {
                    result = true;
                }
            }
        }
        return result;
    }
    
    /**
     * Each file's deletion is handed to the helper that InternalFileStorageHelper.get picks for
     * the file's type; this method issues no SQL itself.
     */
    public void deleteAllFiles(Context ctx) {
    	// delete all known files
    	ArrayList<InternalFileMetaData> temps = getAllFiles();
		Log.v("SAVING", "Found " + temps.size() + " files to delete");
    	// The list is fully built and its cursor closed before any deletion starts, so deletes
    	// made by the helpers cannot disturb this loop.
    	for (InternalFileMetaData fileMetaData : temps) {
    		InternalFileStorageHelper internalFileStorageHelper = InternalFileStorageHelper.get(fileMetaData.getType(), gv, ctx);
    		// delete the file locally
    		internalFileStorageHelper.delete(fileMetaData);
    	}
    }

	/**
	 * The name is stored trimmed. A null fileName throws NullPointerException.
	 */
	public void addFile(String fileName, String fileId, String typeName, byte[] fileData, byte[] appSpecificData, boolean existsOnClient) {
		fileName = fileName.trim();
		ContentValues contentValues = new ContentValues();
		contentValues.put(FILE_NAME, fileName);
		contentValues.put(FILE_TYPE, typeName);
		contentValues.put(FILE_ID, fileId);
		contentValues.put(FILE_DATA, fileData);
		// SQLite stores the boolean as 1 or 0, which is why the readers turn it back into a
		// boolean with getInt.
		contentValues.put(FILE_EXISTS_ON_CLIENT, existsOnClient);
		contentValues.put(FILE_META_DATA, appSpecificData);
		// The row id returned by insert is not used; with no key on the table, adding the same id
		// twice leaves two rows, and the readers below then take whichever comes first.
		getDB().insert(FILE_TABLE, null, contentValues);
	}
    
    public void addFile(InternalFileMetaData fileMetadata, byte[] fileData) {
    	// Copies every field from the metadata object and adds the separate data bytes.
    	addFile(fileMetadata.getName(), fileMetadata.getId(), fileMetadata.getType(), fileData, fileMetadata.getAppSpecificMetaData(), fileMetadata.existsOnClient());
    }
    
    public InternalFileMetaData getFileMeta(String fileID) {
    	InternalFileMetaData fmd;
    	// The id is bound as a parameter rather than joined into the SQL text.
    	Cursor results = getDB().rawQuery("SELECT * FROM " + FILE_TABLE + " WHERE " + FILE_ID + "=?", new String [] {fileID});
    	// Returns null when no row has this id, after logging and closing the cursor.
    	if (results.getCount() == 0) {
    		Utils.print(" Unable to find file with id: %s.", fileID);
    		results.close();
    		return null;
    	}
    	// Only the first matching row is read, and the data column is not loaded here; getFileData
    	// fetches it separately.
    	results.moveToFirst();
    	String name = results.getString(results.getColumnIndex(FILE_NAME));
    	String fileType = results.getString(results.getColumnIndex(FILE_TYPE));
    	byte[] appSpecificMetaData = results.getBlob(results.getColumnIndex(FILE_META_DATA));
    	// A stored 1 gives true and a stored 0 gives false.
    	boolean exists = results.getInt(results.getColumnIndex(FILE_EXISTS_ON_CLIENT)) <= 0 ? false : true;
    	
    	fmd = new InternalFileMetaData(fileID, name, fileType, exists);
    	fmd.setAppSpecificMetaData(appSpecificMetaData);
    	
    	results.close();
    	 
    	return fmd;
    }
    
    /**
     * Retrieves an individual file's data from the database.
     */
    public byte[] getFileData(String fileID) {
    	// Selects just the data column, so a large blob is read only when a caller asks for it.
    	Cursor results = getDB().rawQuery("SELECT " + FILE_DATA + " FROM " + FILE_TABLE + " WHERE " + FILE_ID + "=?", new String [] {fileID});
    	// Returns null when the id is missing; a row whose data is null also yields null, so
    	// callers cannot tell the two apart by the result.
    	if (results.getCount() == 0) {
    		results.close();
    		return null;
    	}
    	results.moveToFirst();
    	byte[] data = results.getBlob(results.getColumnIndex(FILE_DATA));
    	results.close();
    	 
    	return data;
    }
    
    public ArrayList<InternalFileMetaData> getAllFiles() {
    	ArrayList<InternalFileMetaData> files = new ArrayList<InternalFileMetaData>();
    	Cursor results = getDB().rawQuery("SELECT * FROM " + FILE_TABLE, null);
    	// On an empty table isAfterLast is already true after moveToFirst, so the loop is skipped
    	// and an empty list comes back.
    	results.moveToFirst();
    	
    	while(!results.isAfterLast()) {
    		String id = results.getString(results.getColumnIndex(FILE_ID));
    		String name = results.getString(results.getColumnIndex(FILE_NAME));
    		String type = results.getString(results.getColumnIndex(FILE_TYPE));
    		byte[] appSpecificMetaData = results.getBlob(results.getColumnIndex(FILE_META_DATA));
    		// Same 1/0 to boolean conversion as getFileMeta.
    		boolean exists = results.getInt(results.getColumnIndex(FILE_EXISTS_ON_CLIENT)) > 0 ? true : false;
    		InternalFileMetaData fi = new InternalFileMetaData(id, name, type, exists);
    		fi.setAppSpecificMetaData(appSpecificMetaData);
    		files.add(fi);
    		
    		results.moveToNext();
    	}
    	
    	results.close();
    	
    	return files;
	}

	public void updateFile(String id, String name, String filetype,
			byte[] blob, byte[] appSpecificMetaData, boolean clientExists) {
		// The name is trimmed the same way as in addFile, so names saved from either path have
		// matching stored forms.
		name = name.trim();
		// Every column except _id is rewritten, so passing null metadata clears what was stored.
		ContentValues cv = new ContentValues();
        cv.put(FILE_NAME, name);
        cv.put(FILE_TYPE, filetype);
        cv.put(FILE_DATA, blob);
        cv.put(FILE_EXISTS_ON_CLIENT, clientExists);
        cv.put(FILE_META_DATA, appSpecificMetaData);
        
        // Only existing rows change: when no row has this id the update touches nothing and no row
        // is inserted, unlike the spreadsheet metadata methods.
        getDB().update(FILE_TABLE, cv, FILE_ID + "=?", new String[] {String.valueOf(id)});   
	}
	
	public void updateFile(InternalFileMetaData fmd, byte[] fileData) {
		// Same field mapping as the addFile overload, but matched by id instead of inserted.
		updateFile(fmd.getId(), fmd.getName(), fmd.getType(), fileData, fmd.getAppSpecificMetaData(), fmd.existsOnClient());
	}
	    
	/**
	 * Removes the file row and then every node and edge row of the map with the same id.
	 */
	public void deleteMapFile(String fileID) {
		getDB().delete(FILE_TABLE, FILE_ID + "=?", new String[] {String.valueOf(fileID)});
		getDB().delete(MAP_TABLE, MAP_ID + "=?", new String[] {String.valueOf(fileID)});
	}

	/**
	 * Only the Files row is removed.
	 */
	public void deleteWriteFile(String fileID) {
		getDB().delete(FILE_TABLE, FILE_ID + "=?", new String[] {String.valueOf(fileID)});
	}
	
	public Long
	addNode(String mapID, Node node) {
		// rowid will be set to -1 if the insert was not successful
		ContentValues contentValues = new ContentValues();
        contentValues.put(MAP_ID, mapID);
        // The literal NODE must match the one getMap and the delete queries search for.
        contentValues.put(MAP_TYPE, "NODE");
        contentValues.put(NODE_NAME, node.getTitle());
        contentValues.put(NODE_NOTES, node.getNote());
        contentValues.put(OBJECT_ID, node.getId());
		contentValues.put(NODE_COLOR, node.getColor());
        // The location is read for x and for y separately.
        contentValues.put(NODE_X, node.getLocation().x);
        contentValues.put(NODE_Y, node.getLocation().y);

        // Returns the new row id, or -1 when SQLite rejects the insert.
        return getDB().insert(MAP_TABLE, null, contentValues);
	}
	
	/**
	 * The two deletes clear an existing edge between the same two nodes in either direction before
	 * the new row goes in, so adding through here keeps one edge row per node pair in a map.
	 * Example: with a stored edge from B to A, adding an edge from A to B matches nothing in the
	 * first delete, removes the B to A row in the second, then inserts A to B.
	 */
	public Long
	addEdge(String mapID, Edge edge) {
		// If there is an existing edge between the two nodes, delete the old one first
		getDB().delete(MAP_TABLE, 
				MAP_ID + "=? AND " + 
				EDGE_START_NODE_ID + "=? AND " +
				EDGE_END_NODE_ID + "=? AND " +
				MAP_TYPE + "=?", 
				new String[] {mapID, edge.getNodeAId(), edge.getNodeBId(), "EDGE"});
		getDB().delete(MAP_TABLE,
				MAP_ID + "=? AND " + 
				EDGE_START_NODE_ID + "=? AND " +
				EDGE_END_NODE_ID + "=? AND " +
				MAP_TYPE + "=?",
				new String[] {mapID, edge.getNodeBId(), edge.getNodeAId(), "EDGE"});
		
		// Add new edge
		ContentValues contentValues = new ContentValues();
        contentValues.put(MAP_ID, mapID);
        contentValues.put(OBJECT_ID, edge.getId());
        contentValues.put(MAP_TYPE, "EDGE");
        contentValues.put(EDGE_NAME, edge.getForwardTitle());
        contentValues.put(EDGE_NOTES, edge.getForwardNote());
        contentValues.put(EDGE_START_NODE_ID, edge.getNodeAId());
        contentValues.put(EDGE_END_NODE_ID, edge.getNodeBId());
        // The direction is stored as its protocol buffer number; getMap turns it back with
        // Direction_PB.valueOf.
        contentValues.put(EDGE_DIRECTION, edge.getDirection().getNumber());
        // Edges reuse the node colour column.
        contentValues.put(NODE_COLOR, edge.getColor());
        
        return getDB().insert(MAP_TABLE, null, contentValues);
	}
	
	public void updateNode(String mapId, Node node) {
		ContentValues contentValues = new ContentValues();
        contentValues.put(MAP_ID, mapId);
        contentValues.put(MAP_TYPE, "NODE");
        contentValues.put(NODE_NAME, node.getTitle());
        contentValues.put(NODE_NOTES, node.getNote());
        contentValues.put(OBJECT_ID, node.getId());
        contentValues.put(NODE_COLOR, node.getColor());
        contentValues.put(NODE_X, node.getLocation().x);
        contentValues.put(NODE_Y, node.getLocation().y);
        // Matches on map id and object id only, not on map_type; when no row matches nothing is
        // written, and the count is only printed.
        int rowsUpdated = getDB().update(MAP_TABLE, contentValues, MAP_ID + "=? AND " + OBJECT_ID + "=?", new String[] {mapId, node.getId()});
        Utils.print("rowsUpdated: " + rowsUpdated);	
	}
	
	public void updateEdge(String mapId, Edge edge) {
		ContentValues contentValues = new ContentValues();
        contentValues.put(MAP_ID, mapId);
        contentValues.put(OBJECT_ID, edge.getId());
        contentValues.put(MAP_TYPE, "EDGE");
        contentValues.put(EDGE_NAME, edge.getForwardTitle());
        contentValues.put(EDGE_NOTES, edge.getForwardNote());
        contentValues.put(EDGE_START_NODE_ID, edge.getNodeAId());
        contentValues.put(EDGE_END_NODE_ID, edge.getNodeBId());
        contentValues.put(EDGE_DIRECTION, edge.getDirection().getNumber());
        contentValues.put(NODE_COLOR, edge.getColor());
        // Unlike addEdge this removes no other edge between the same nodes, and it may change the
        // stored endpoints in place.
        int rowsUpdated = getDB().update(MAP_TABLE, contentValues, MAP_ID + "=? AND " + OBJECT_ID + "=?", new String[] {mapId, edge.getId()});
        Utils.print("rowsUpdated: " + rowsUpdated);
	}

	public void deleteNode(String mapId, Node node) {
		// Removes the node's own row first, then the next two statements remove every edge that
		// starts or ends at it, so no edge row is left pointing at the deleted node.
		getDB().delete(MAP_TABLE, MAP_ID + "=? AND " + OBJECT_ID + "=?", new String[] {mapId, node.getId()});
		getDB().delete(MAP_TABLE, MAP_ID + "=? AND " + EDGE_START_NODE_ID + "=? AND " + MAP_TYPE + "=?", new String[] {mapId, node.getId(), "EDGE"});
		getDB().delete(MAP_TABLE, MAP_ID + "=? AND " + EDGE_END_NODE_ID + "=? AND " + MAP_TYPE + "=?", new String[] {mapId, node.getId(), "EDGE"});
	}

	public void deleteEdge(String mapId, Edge edge) {
		getDB().delete(MAP_TABLE, MAP_ID + "=? AND " + OBJECT_ID + "=?", new String[] {mapId, edge.getId()});
	}
	
	public void deleteMapObject(String mapId, MapObject mapObject) {
		// Objects that are neither Node nor Edge fall through both branches and nothing is
		// deleted.
		if (mapObject instanceof Node)
			deleteNode(mapId, (Node) mapObject);
		else if (mapObject instanceof Edge)
			deleteEdge(mapId, (Edge) mapObject);
	}
	
	/**
	 * Builds the list with all nodes first and all edges after, each read by its own query
	 * filtered on map_type.
	 */
	public ArrayList<MapObject> getMap(String mapID) {
		ArrayList<MapObject> mapObjs = new ArrayList<MapObject>();
		Cursor nodeResults = getDB().rawQuery("SELECT * FROM " + MAP_TABLE + " WHERE " + MAP_ID + "=? AND " + MAP_TYPE + "='NODE'", new String[] {String.valueOf(mapID)});
		Log.d(TAG, "Found " + nodeResults.getCount() + " nodes");
		nodeResults.moveToFirst();
		while(!nodeResults.isAfterLast()) {
			String nodeId = nodeResults.getString(nodeResults.getColumnIndex(OBJECT_ID));
			// The colour column is text, so it is parsed back to an int: a stored "255" becomes
			// 255.
			int color = Integer.parseInt(nodeResults.getString(nodeResults.getColumnIndex(NODE_COLOR)));
			int x = nodeResults.getInt(nodeResults.getColumnIndex(NODE_X));
			int y = nodeResults.getInt(nodeResults.getColumnIndex(NODE_Y));
			Point location = new Point(x, y);
			String title = nodeResults.getString(nodeResults.getColumnIndex(NODE_NAME));
			String note = nodeResults.getString(nodeResults.getColumnIndex(NODE_NOTES));
			Node node = new Node(nodeId, color, location, title, note);
			mapObjs.add(node);
			nodeResults.moveToNext();
		}
		nodeResults.close();
		
		Cursor edgeResults = getDB().rawQuery("SELECT * FROM " + MAP_TABLE + " WHERE " + MAP_ID + "=? AND " + MAP_TYPE + "='EDGE'", new String[] {String.valueOf(mapID)});
		Utils.print("Found %d edges", edgeResults.getCount());
		edgeResults.moveToFirst();
		while(!edgeResults.isAfterLast()) {
			String edgeId = edgeResults.getString(edgeResults.getColumnIndex(OBJECT_ID));
			// A row stored without an id gets a fresh random UUID on every load; that id is never
			// written back to the table.
			if (edgeId == null)
				edgeId = UUID.randomUUID().toString();
			String startNodeID = edgeResults.getString(edgeResults.getColumnIndex(EDGE_START_NODE_ID));
			String endNodeID = edgeResults.getString(edgeResults.getColumnIndex(EDGE_END_NODE_ID));
			String name = edgeResults.getString(edgeResults.getColumnIndex(EDGE_NAME));
			String notes = edgeResults.getString(edgeResults.getColumnIndex(EDGE_NOTES));
			int directionValue = edgeResults.getInt(edgeResults.getColumnIndex(EDGE_DIRECTION));
			int color = Integer.parseInt(edgeResults.getString(edgeResults.getColumnIndex(NODE_COLOR)));
			// Maps the stored number back to its direction constant, the reverse of getNumber in
			// addEdge.
			WeMapProtocolBuffer.Direction_PB direction = WeMapProtocolBuffer.Direction_PB.valueOf(directionValue);
			// The stored name and notes fill two of the text arguments, with empty strings in the
			// other two and null in the remaining object arguments.
			Edge edge = new Edge(edgeId, color, null, direction, null, name, "", notes, "", startNodeID, endNodeID);
			mapObjs.add(edge);
			edgeResults.moveToNext();
		}
		edgeResults.close();
		return mapObjs;
	}
	
	/**
	 * Uses Java serialization; any IOException, including an object that is not Serializable,
	 * makes it return null.
	 */
	public static byte[] serializeObject(Object o) {
	    ByteArrayOutputStream bos = new ByteArrayOutputStream(); 
	    try {
	        ObjectOutput out = new ObjectOutputStream(bos);   
	        out.writeObject(o);
	        // Closing flushes the object stream's buffer into bos, so toByteArray below sees the
	        // whole object.
	        out.close();
	        
	        // Get the bytes of the serialized object
	        byte[] buf = bos.toByteArray();
	 
	        return buf;
	    } catch(IOException ioe) {
	    }
	    
	    return null;
	}
	
	/**
	 * Reverses serializeObject and returns null when the bytes cannot be read or name a class that
	 * cannot be loaded; a null array throws NullPointerException, which is not caught.
	 */
	public static Object deserializeObject(byte[] b) {
	    try {
	        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(b));
	        Object object = in.readObject(); 
            in.close();
	        
	        return object;
	    } catch(ClassNotFoundException cnfe) {
	    } catch(IOException ioe) {
	    }
	    return null;
	}
	
	/**
	 * Updates or inserts new row meta data into the database.
	 */
	public void updateRowMetaData(String fileId, int rowIndex, float rowHeight) {
			// Works as an upsert: the first call for a given file and row index updates nothing
			// and inserts, later calls update that row. The float goes into an INTEGER column, so
			// SQLite keeps 20.0 as 20 but stores 20.5 as a real number.
			ContentValues contentValues = new ContentValues();
			contentValues.put(MyDatabaseHelper.FILE_ID, fileId);
			contentValues.put(MyDatabaseHelper.ROW_INDEX, rowIndex);
			contentValues.put(MyDatabaseHelper.ROW_HEIGHT, rowHeight);
			
			int rowsUpdated = getDB().update(MyDatabaseHelper.SPREADSHEET_ROW_META_DATA_TABLE, contentValues, 
					MyDatabaseHelper.FILE_ID + "=? AND " + 
	        		MyDatabaseHelper.ROW_INDEX + " =?", 
					new String[] {fileId + "", rowIndex + ""});
			
			// Inserts only when no stored row had this file id and row index.
			if (rowsUpdated == 0)
				getDB().insert(MyDatabaseHelper.SPREADSHEET_ROW_META_DATA_TABLE, null, contentValues);
	}
	
	/**
	 * Updates or inserts new column meta data into the database.
	 */
	public void updateColumnMetaData(String fileId, int columnIndex, float columnWidth) {
		// Same update-then-insert pattern as updateRowMetaData, keyed on file id and column index.
		ContentValues contentValues = new ContentValues();
		contentValues.put(MyDatabaseHelper.FILE_ID, fileId);
		contentValues.put(MyDatabaseHelper.COLUMN_INDEX, columnIndex);
		contentValues.put(MyDatabaseHelper.COLUMN_WIDTH, columnWidth);
		
		int rowsUpdated = getDB().update(MyDatabaseHelper.SPREADSHEET_COLUMN_META_DATA_TABLE, contentValues, 
				MyDatabaseHelper.FILE_ID + "=? AND " + 
        		MyDatabaseHelper.COLUMN_INDEX + " =?", 
				new String[] {fileId + "", columnIndex + ""});
		
		// Inserts only when the update found no matching column row.
		if (rowsUpdated == 0)
			getDB().insert(MyDatabaseHelper.SPREADSHEET_COLUMN_META_DATA_TABLE, null, contentValues);
}

	/**
	 * Returns whether or not a file is already in the DB.
	 */
	public boolean inDB(String fileId) {
        // True as soon as one row with the id exists, since moveToFirst succeeds only on a
        // non-empty cursor.
        String selectQuery = "SELECT  * FROM " + FILE_TABLE + " WHERE " + FILE_ID + " = ?";
        SQLiteDatabase db = this.getDB();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {String.valueOf(fileId)});
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
	}

	/**
	 * Queries the db to see if this file name exists in the db.
	 * @return true if a file exists with this name already
	 */
	public boolean filenameExists(String filename) {
        // The name is compared exactly as stored.
        String selectQuery = "SELECT * FROM " + FILE_TABLE + " WHERE " + FILE_NAME + " = ?";
        SQLiteDatabase db = this.getDB();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {String.valueOf(filename)});
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
	}

	/**
	 * Updates the file name of the given file id.
	 */
	public void updateFileName(String fileId, String filename) {
		// Unlike addFile and updateFile, this stores the name without trimming.
		ContentValues cv = new ContentValues();
        // When no row has this id the update changes nothing.
        cv.put(FILE_NAME, filename);
        getDB().update(FILE_TABLE, cv, FILE_ID + "=?", new String[] {String.valueOf(fileId)});
	}

	/**
	 * Creates a Cursor to traverse over all the files db
	 * @return the Cursor
	 */
	public Cursor getAllFilesCursor() {
    	// The caller owns the returned cursor and must close it; it starts before the first row.
    	return getDB().rawQuery("SELECT * FROM " + FILE_TABLE, null);
	}

	/**
	 * A plain holder of three public string fields, set in the constructor and changeable
	 * afterwards.
	 */
	public static class Note {
		public String id;
		public String text;
		public String size;

		public Note(String id, String text, String size) {
			this.id = id;
			this.text = text;
			this.size = size;
		}
	}
}
