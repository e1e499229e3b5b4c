package edu.umich.imlc.wemap.wemap_android;

import android.graphics.Color;
import android.graphics.Point;

import edu.umich.imlc.wecollabrify.ui.Utils;

/**
 * MapObject is an abstract class which cannot be instantiated directly.
 * Any object to be placed on the map must inherit this class and thus
 * also inherit the essential fields of an object, namely the ID,
 * color, and location.
 */
public abstract class MapObject {
	
	String TAG = "MapObject"; 

	private String id;
	private int color;
	private Point location;
	
	/**
	 * The color arrives in wire order and is converted here to an Android color.
	 */
	public MapObject(WeMapProtocolBuffer.WeMapObject_PB mapObject) {
		this.id = mapObject.getObjectID();
		this.location = new Point(
				mapObject.getReferencePoint().getX(), 
				mapObject.getReferencePoint().getY());
		
		this.color = intToColor(mapObject.getObjectColor());
	}
	
	/**
	 * The color is stored as given, with no conversion, and the point is stored by reference.
	 */
	public MapObject(String id, int color, Point referencePoint) {
		this.id = id;
		this.color = color;
		this.location = referencePoint;
	}
	
	protected WeMapProtocolBuffer.WeMapObject_PB getBasePB() {
		WeMapProtocolBuffer.WeMapObject_PB.Builder obj = WeMapProtocolBuffer.WeMapObject_PB.newBuilder();
		
		obj.setObjectID(this.id);
		obj.setObjectColor(colorToInt(this.color));
		
		Utils.print("Color being sent in object: " + colorToInt(this.color));
		
		// The reference point is optional on the wire and is left out when the location is null.
		if(this.location != null) {
			obj.setReferencePoint(
					WeMapProtocolBuffer.Point_PB.newBuilder().setX(this.location.x).setY(this.location.y));
		}
		
		return obj.build();
		
	}
	
	//todo: consider making these fields protected
	/**
	 * 
	 * @return Object's ID
	 */
	public String getId() {
		return id;
	}
	
	/**
	 * 
	 * @param id Object's ID.
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * 
	 * @return Object's color.
	 */
	public int getColor() {
		return color;
	}
	
	/**
	 * 
	 * @param color Object's color.
	 */
	public void setColor(int color) {
		this.color = color;
	}
	
	/**
	 * 
	 * @return Object's location.
	 */
	public Point getLocation() {
		return location;
	}
	
	/**
	 * 
	 * @param location Object's location.
	 */
	public void setLocation(Point location) {
		this.location = location;
	}
	
	/**
	 * Converts Android color code to a protocol buffer formatted color.  Android color style
	 * stores a color as 4 bytes (argb) with the color/transparency of the color.
	 * In the protocol buffer color is stored in one 32 bit signed int.  The
	 * first 24 bits are the rgb encoding and the last 8 bits determine transparency.
	 * 
	 * @param color An Android color bits to be converted.
	 */
	public int colorToInt(int color) {
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		int alpha = Color.alpha(color);
		
		// The masks keep each channel to its own byte, so the addition below cannot carry into a
		// neighbouring byte.
		red = (red << 24) & 0xff000000;
		green = (green << 16) & 0x00ff0000;
		blue = (blue << 8) & 0x0000ff00;
		alpha = alpha & 0x000000ff;
		int finalColor = red + green + blue + alpha;
		Utils.print("Converting android color: " + color + " to color: " + finalColor);
		return finalColor;
		

	}
	
	/**
	 * Converts protocol buffer formatted color code to an Android color.
	 * @param color The protocol buffer int to convert.
	 */
	public int intToColor(int color) {
		int red = (color >> 24) & 0x000000ff;
		int green = (color >> 16) & 0x000000ff;
		int blue = (color >> 8) & 0x000000ff;
		int alpha = color & 0x000000ff;
		
		int finalColor = Color.argb(alpha, red, green, blue);
		
		Utils.print("Converting color: " + color + " to android color: " + finalColor);
		
		return finalColor;
	}
	
	/**
	 * 
	 * @return Type of MapObject instance.
	 */
	public abstract String getType();
}
