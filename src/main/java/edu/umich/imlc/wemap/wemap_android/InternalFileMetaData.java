/*
 * Holds the descriptive fields of one stored file: its id, name and type, whether it exists on the
 * client, and an optional opaque byte payload.
 */
package edu.umich.imlc.wemap.wemap_android;

public class InternalFileMetaData {
	private String id;
	private String name;
	private String type;
	/**
	 * Fixed by the constructor; there is no setter.
	 */
	private boolean existsOnClient = false;
	/**
	 * Null until set; the setter keeps the given array itself.
	 */
	private byte[] appSpecificMetaData;
	
	public InternalFileMetaData(String id, String name, String type, boolean existsOnClient) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.existsOnClient = existsOnClient;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	public void setAppSpecificMetaData(byte[] appSpecificMetaData){
		this.appSpecificMetaData = appSpecificMetaData;
	}
	
	public byte[] getAppSpecificMetaData(){
		return appSpecificMetaData;
	}
	
	public boolean existsOnClient() {
		return this.existsOnClient;
	}
}
