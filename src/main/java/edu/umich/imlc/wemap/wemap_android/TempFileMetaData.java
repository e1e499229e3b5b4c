package edu.umich.imlc.wemap.wemap_android;

/**
 * Metadata of a file in the per-file-type database (DatabaseHelper): the same id, name, type and
 * app-specific bytes as InternalFileMetaData, for a file that lives only in that database.
 */
public class TempFileMetaData extends InternalFileMetaData {

	public TempFileMetaData(String id, String name, String type) {
		// Every temp file passes false as the last superclass argument.
		super(id, name, type, false);
	}
}
