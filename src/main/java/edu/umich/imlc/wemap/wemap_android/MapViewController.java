package edu.umich.imlc.wemap.wemap_android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import edu.umich.imlc.wecollabrify.ui.Utils;
import edu.umich.imlc.wecollabrify.ui.WeCollabrifyAlertDialog;
import edu.umich.imlc.wemap.R;
import edu.umich.imlc.wemap.wemap_android.WeMapProtocolBuffer.AddEdgeEvent_PB;
import edu.umich.imlc.wemap.wemap_android.WeMapProtocolBuffer.AddNodeEvent_PB;
import edu.umich.imlc.wemap.wemap_android.WeMapProtocolBuffer.Direction_PB;
import edu.umich.imlc.wemap.wemap_android.WeMapProtocolBuffer.EditEdgeEvent_PB;
import edu.umich.imlc.wemap.wemap_android.WeMapProtocolBuffer.EditNodeEvent_PB;
import edu.umich.imlc.wemap.wemap_android.WeMapProtocolBuffer.MoveEvent_PB;
import edu.umich.imlc.wemap.wemap_android.WeMapProtocolBuffer.RemoveEvent_PB;
import edu.umich.imlc.wemap.wemap_android.WeMapProtocolBuffer.WeMapBaseEvent_PB;

import static edu.umich.imlc.wemap.wemap_android.WeMapProtocolBuffer.Direction_PB.FORWARD;
import static edu.umich.imlc.wemap.wemap_android.WeMapProtocolBuffer.Direction_PB.REVERSE;
import static edu.umich.imlc.wemap.wemap_android.WeMapProtocolBuffer.WeMapEventType_PB.ADD_EDGE;
import static edu.umich.imlc.wemap.wemap_android.WeMapProtocolBuffer.WeMapEventType_PB.ADD_NODE;
import static edu.umich.imlc.wemap.wemap_android.WeMapProtocolBuffer.WeMapEventType_PB.EDIT_EDGE;
import static edu.umich.imlc.wemap.wemap_android.WeMapProtocolBuffer.WeMapEventType_PB.EDIT_NODE;
import static edu.umich.imlc.wemap.wemap_android.WeMapProtocolBuffer.WeMapEventType_PB.MOVE;
import static edu.umich.imlc.wemap.wemap_android.WeMapProtocolBuffer.WeMapEventType_PB.REMOVE;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Custom view that draws and edits the map. Map data lives in virtual coordinates from 0 to MAX_X
 * by 0 to MAX_Y. `translate` is the virtual point shown at the screen's top-left, and `scale`
 * converts virtual units to screen pixels.
 */
public class MapViewController extends View implements Serializable  {
	private static final long serialVersionUID = 1L;

	
	// Other views/classes
	protected WeMapFragment parent;
	protected Globals gv;
	final Map map = new Map();

	// Used for dialog layout
	private WeCollabrifyAlertDialog alertDialog;
	LayoutInflater li;
	final private  String TAG = "MapViewController";
	
	// Path information
	private Path thePath;
	protected String color;

	// Zoom boundaries
	final private int canvasColor = 0xffffffff;
	final private int MAX_X = 4000;
	final private int MAX_Y = 4000;
	private Boolean isScroll = false;
	private Boolean isMovingNode = false;
	private int fingerCount = 0;
	
	private final float TOUCH_TOLERANCE = 1, ZOOM_TOLERANCE = 30;
	private Paint brush, pen, pathPen;
	private RectF rectangle;
	private float scale = 0.5f;
	private float minScale = 1, maxScale = 1;
	
	private final float STROKEWIDTH = 10;
	private final float PENWIDTH = 4;
	private final float TEXTSIZE = 35;
	private final int edgeArrowSideLength = 30;
	private final float edgeArrowHeight = (float)(Math.sin(Math.PI / 3) * edgeArrowSideLength);
	
	private Context aContext;	
	private int selectedColor;
	private Direction_PB selectedEdgeDirection;
	
	private RectF screenPhysRect;
	private Rect screenVirtRect;
	private Path edgeArrowPath;
	private Paint arrowPaint;
	
	/**
	 * MAGIC TOUCH
	 */
	private float mDist;

	private float mX, mY;
	private float mX1, mY1;
	private PointF zoomAnchor;
	private int screenWidth, screenHeight;

	
	private RectF screenEdgeTop;
	private RectF screenEdgeBottom;
	private RectF screenEdgeLeft;
	private RectF screenEdgeRight;

	private volatile boolean scrollEdgeTop = false;
	private volatile boolean scrollEdgeBottom = false;
	private volatile boolean scrollEdgeLeft = false;
	private volatile boolean scrollEdgeRight = false;

	/**
	 * Thread to poll the edges of the screen to see if the user would like to
	 * scroll; it ends when interrupted, as onDetachedFromWindow does
	 */
	Thread edgeScroller = new Thread() {
		public void run() {
			while (true) {
				if (scrollEdgeTop) {
					translate.y = (int) Math.max(0, translate.y
							- screenHeight * .05);
				}
				if (scrollEdgeBottom) {
					translate.y = (int) Math.min(translate.y + screenHeight
							* .05, MAX_Y - screenHeight);
				}
				if (scrollEdgeLeft) {
					translate.x = (int) Math.max(0, translate.x
							- screenWidth * .05);
				}
				if (scrollEdgeRight) {
					translate.x = (int) Math.min(translate.x + screenWidth
							* .05, MAX_X - screenWidth);
				}
				try {
					sleep(250);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	};
	
	/**
	 * Virtual coordinate of the screen's top-left corner. onDraw and the pan code keep it within
	 * 0..MAX minus the visible virtual span.
	 */
	private Point translate = new Point(0,0);
	
	public MapViewController(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		li = LayoutInflater.from(getContext());
		aContext = this.getContext();
		selectedColor = WeMapColors.Black.getColor(aContext);  

		// paints are configured in init()
		brush = new Paint();
		pen = new Paint();
		rectangle = new RectF();
		pathPen = new Paint();
		this.arrowPaint = new Paint();
		
	    screenPhysRect = new RectF(0, 0, 0, 0);
	    screenVirtRect = new Rect(0, 0, 0, 0);
	    
		this.screenEdgeTop = new RectF(0,0,0,0);
		this.screenEdgeBottom = new RectF(0,0,0,0);
		this.screenEdgeLeft = new RectF(0,0,0,0);
		this.screenEdgeRight = new RectF(0,0,0,0);
		
		zoomAnchor = new PointF();
	}

	/**
	 * Initialize the view contained by a fragment
	 * 
	 * @param context
	 *            the context of the application
	 * @param fragment
	 *            the container of the view
	 * @param globals
	 *            the shared globals
	 */
	public void init(Context context, WeMapFragment fragment, Globals globals) {
		// Must run before any drawing or touch handling, because thePath and edgeArrowPath are
		// created here and used unguarded elsewhere.
		this.gv = globals;
		aContext = fragment.getActivity();  
		selectedColor = WeMapColors.Black.getColor(aContext);
		
		thePath = new Path();
		edgeArrowPath = new Path();
		
		brush.setStrokeWidth(STROKEWIDTH);	
		brush.setAntiAlias(true);
		brush.setDither(true);
			
		pen.setStrokeWidth(PENWIDTH);
		pen.setAntiAlias(true);
		pen.setDither(true);
		pen.setTextSize(TEXTSIZE);
		
		pathPen.setAntiAlias(true);
		pathPen.setDither(true);
		pathPen.setColor(0xFF000000);
		pathPen.setStyle(Paint.Style.STROKE);
		pathPen.setStrokeJoin(Paint.Join.ROUND);
		pathPen.setStrokeCap(Paint.Cap.ROUND);
		pathPen.setStrokeWidth(5);
		
		arrowPaint.setColor(0xFF000000);
		arrowPaint.setStyle(Paint.Style.FILL);
		arrowPaint.setAntiAlias(true);
		arrowPaint.setDither(true);
		arrowPaint.setStrokeJoin(Paint.Join.ROUND);
	    arrowPaint.setStrokeWidth(1);
	    
	    this.parent = fragment;
	    
	    // Publishes this instance globally and starts the edge scroller. onSizeChanged starts it
	    // only if it is not already alive, because a Thread cannot be started twice.
	    Globals.globalMVC = this;
	    edgeScroller.start();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		Log.v(TAG, "onDraw called");
		// Clamps translate so the visible virtual span stays on the map. For example, a width of
		// 1000 at scale 0.5 shows 2000 units, so translate.x is limited to 0..2000. The lower
		// clamp runs last, so it wins if the screen spans more than the whole map.
		screenWidth = getWidth();
		screenHeight = getHeight();
		
		//ensure bottom is within bounds
		if ((translate.x+screenWidth/scale) > MAX_X) {
			translate.x = (int)(MAX_X - screenWidth/scale);
		}
		if ((translate.y+screenHeight/scale) > MAX_Y) {
			translate.y = (int)(MAX_Y - screenHeight/scale);
		}
		// ensure top is within bounds
		translate.x = Math.max(translate.x, 0);
		translate.y = Math.max(translate.y, 0);
		
		
		screenPhysRect.set(0,0, screenWidth, screenHeight);
		// screenVirtRect is the visible area in virtual units. The draw helpers use it to skip
		// objects that are off screen.
		screenVirtRect.set(translate.x, translate.y, (int)(translate.x+screenWidth/scale), (int)(translate.y+screenHeight/scale));
		drawModel(canvas);
		
		// The in-progress stroke is drawn last, on top of the model, and is already in screen
		// pixels.
		if (!thePath.isEmpty()) {
			canvas.drawPath(thePath, pathPen);
		}
	}
	
	/**
	 * Draw order matters: background, grid, border, then edges under nodes so node ovals cover the
	 * edge ends.
	 */
	private void drawModel(Canvas canvas) {
		canvas.drawColor(canvasColor);
		
		this.brush.setARGB(179, 00, 00, 0xff);
		brush.setShader(null);
		
		if (this.screenVirtRect.contains(2000, 2000)) {
			Point p = new Point(2000, 2000);
			this.translateToPhysical(p);
			canvas.drawCircle(p.x, p.y, STROKEWIDTH*scale, this.brush);
		}
		
		drawGrid(canvas);
		
		drawPageEdges(canvas);
		
		drawEdges(canvas);

		drawNodes(canvas);
		
	}


	/**
	 * Grid spacing is 40 virtual units, or 40*scale pixels. Every 10th line (400 units) is drawn
	 * as a red major line. Modulo on floats is compared with a 0.1 tolerance on both sides because
	 * the remainder can land just below the period instead of 0.
	 */
	private void drawGrid(Canvas canvas) {
		
		 pen.setAntiAlias(false);
		 pen.setDither(false);
		 
		 pen.setStrokeWidth(1);
		 
		 int gridInterval = 10;
		 float lineDist = gridInterval * 4.0f * scale;
		 
		 // Pixel offset of the first line right of the screen's left edge. For example,
		 // translate.x 1010 at scale 0.5 gives 505 % 20 = 5, so the first line is at 15 px.
		 float i = lineDist - ((translate.x * scale) % lineDist);
		 for (; i < screenWidth; i += lineDist) {
			 // check if it's a major line on the grid
			 if ((((translate.x * scale) + i) % (lineDist * gridInterval) < 0.1) || (((translate.x * scale) + i) % (lineDist * gridInterval) > (lineDist * gridInterval) - 0.1)) {
				 pen.setARGB(127, 200, 00, 00);
			 } else {
				 pen.setARGB(85, 00, 00, 200);
			 }
			 
			// draw vertical grid line
			 canvas.drawLine(i, 0, i, screenHeight, pen);
		 }
		 
		 
		 i = lineDist - ((translate.y * scale) % lineDist);
		 for (; i < screenHeight; i += lineDist) {
			 // check if it's a major line on the grid
			if ((((translate.y * scale) + i) % (lineDist * gridInterval) < 0.1) || (((translate.y * scale) + i) % (lineDist * gridInterval) > (lineDist * gridInterval) - 0.1)) {
				pen.setARGB(127, 200, 00, 00);
			} else {
				pen.setARGB(85, 00, 00, 200);
			}
			 
			 // draw horizontal grid line
			 canvas.drawLine(0, i, screenWidth, i, pen);
		 }

		 
		// Restores the shared pen's normal settings, since drawEdges reuses the same Paint.
		pen.setStrokeWidth(PENWIDTH);
		pen.setAntiAlias(true);
		pen.setDither(true);
		
	}

	/**
	 * Nodes are ellipses with a half-height of 37 virtual units. Their width is the title width
	 * plus 16, but never less than 120. The width is stored on the node because edge endpoint
	 * clipping reads it.
	 */
	private void drawNodes(Canvas canvas) {
		
		Point p = new Point();
		Rect textRectangle = new Rect();
		
		Paint nodeTextBrush = new Paint();
		nodeTextBrush.setTextAlign(Paint.Align.LEFT);
		nodeTextBrush.setAntiAlias(true);
		nodeTextBrush.setDither(true);
		
		Paint nodeBrush = new Paint();
		nodeBrush.setAntiAlias(true);
		nodeBrush.setDither(true);

		int NODE_WIDTH = 120;
		for (Node n : this.map.getNodes()) {
			int xcoord = n.getLocation().x;
			int ycoord = n.getLocation().y;
			nodeTextBrush.setColor(0xFF000000);

			int nodeColor = n.getColor(); 
			Utils.print("Drawing node with title: %s and color %d", n.getTitle(), nodeColor);

			// Black and blue nodes with notes are filled with their color, so the title switches
			// to white there.
			if (nodeColor == 0xFF000000 || nodeColor == 0xFF0000FF) {
				if (n.getNote().length() > 0 ) {
					// white text on dark filled nodes
					nodeTextBrush.setColor(0xFFFFFFFF);
			    }
			}
			
			String nodeTitleTrimmed = Utils.trimText(n.getTitle(), 40);
			nodeTextBrush.setTextSize(TEXTSIZE);
			
			// set node width based on the length of it's name
			float nameSize = nodeTextBrush.measureText(nodeTitleTrimmed);
			int mywidth = (int) nameSize + 16;
			//keeps it from shrinking lower than NODE_WIDTH
			if(mywidth < NODE_WIDTH){
				mywidth = NODE_WIDTH;
			}
			
			int halfwidth = mywidth / 2;
			n.setWidth(mywidth);

			// draw border
			int rimColor = 0xFF000000;

			// without notes the rim takes the node's color
			if (n.getNote().length() == 0) {
				rimColor = nodeColor;
			}
			
			nodeBrush.setColor(rimColor);
			nodeBrush.setShader(null);

			// The outer rim oval is 6 units larger on each side than the fill oval. The visibility
			// test uses this larger rim, so a partly visible node is still drawn.
			rectangle.set(xcoord - halfwidth - 2 - 4, ycoord - 37
					- 4, xcoord + halfwidth + 2 + 4, ycoord + 37 + 4);
			// The culling test runs after setWidth, so the stored width is also updated for
			// off-screen nodes.
			if (!screenVirtRect.intersects((int)rectangle.left, (int)rectangle.top, (int)rectangle.right, (int)rectangle.bottom)) continue;
			this.translateToPhysical(rectangle);
			canvas.drawOval(rectangle, nodeBrush);
			
			// without notes the inside is white
			if (n.getNote().length() == 0) {
				nodeColor = 0xFFFFFFFF;
			}
			nodeBrush.setColor(nodeColor);

			rectangle.set(xcoord - halfwidth - 2
					, ycoord - 37 , xcoord + halfwidth + 2
					, ycoord + 37 );
			this.translateToPhysical(rectangle);
			canvas.drawOval(rectangle, nodeBrush);
			
			int nameLen = (int)nameSize / 2;
			nodeTextBrush.getTextBounds(nodeTitleTrimmed, 0, nodeTitleTrimmed.length(), textRectangle);
			p.set(xcoord, ycoord);
			this.translateToPhysical(p);
			// The title is measured at unscaled TEXTSIZE but drawn at TEXTSIZE*scale, so the
			// measured offsets are multiplied by scale to match.
			nodeTextBrush.setTextSize(TEXTSIZE * scale);
			canvas.drawText(nodeTitleTrimmed, p.x - nameLen * scale, p.y + (textRectangle.height() / 4) * scale,
					nodeTextBrush);
		}

	}

	/**
	 * For each edge this clips the line to both node ellipses, draws it with arrow heads for its
	 * direction, then draws the forward title along the line.
	 */
	private void drawEdges(Canvas canvas) {
		Point start = new Point(0,0);
		Point end = new Point(0,0);

		for (Edge e : this.map.getEdges()) {
			Node startNode = (Node) map.getObjectById(e.getNodeAId());
			Node endNode = (Node) map.getObjectById(e.getNodeBId());

			// remove edges that have become detached from their nodes
			if (endNode == null || startNode == null) {
				map.deleteEdge(e);
				continue;
			}
			
			start.x = startNode.getLocation().x;
			start.y = startNode.getLocation().y;
			end.x = endNode.getLocation().x;
			end.y = endNode.getLocation().y;

			// Culls on the bounding box of the node centres before clipping to the ellipses.
			if (!screenVirtRect.intersects(Math.min(start.x, end.x), Math.min(start.y, end.y), Math.max(end.x, start.x), Math.max(end.y, start.y))) continue;
			e.isDrawn = true;

			pen.setColor(e.getColor());
			pen.setStrokeWidth(PENWIDTH * this.scale);


			// Draw the actual edge
			double rotation = this.findEdgeEndpointsAndGetRotation(start, end, startNode, endNode);
			
			this.translateToPhysical(start);
			this.translateToPhysical(end);
			double edgeLength = distTravelled(start, end); // need the distance to see if there's enough room for the text

			// skip edges of zero length
			if (edgeLength == 0) {
				continue;
			}
			canvas.drawLine(start.x, start.y, end.x, end.y, pen);

			// draw the arrow
			arrowPaint.setColor(e.getColor());

			if (e.getDirection() == Direction_PB.FORWARD || e.getDirection() == Direction_PB.BIDIRECTIONAL) {
				// draw the arrow head that is
				// normally facing south so that we can
				// rotate it
				canvas.save();
				// The triangle is built pointing down (+y) at the tip and then rotated about the
				// tip. The reverse head uses the same shape turned by 180 degrees at the start
				// point.
				canvas.rotate((float) rotation, end.x, end.y);
				canvas.drawPath(this.getSouthFacingEquilateralTriangle(end), arrowPaint);
				canvas.restore();
			} 
			if (e.getDirection() == Direction_PB.REVERSE || e.getDirection() == Direction_PB.BIDIRECTIONAL) {
				canvas.save();
				canvas.rotate((float) rotation + 180, start.x, start.y);
				canvas.drawPath(this.getSouthFacingEquilateralTriangle(start), arrowPaint); 
				canvas.restore();
			}
			
			
			String edgeTitle = e.getForwardTitle();
			
			// draw the edge's text only if there's a title for it
			if (!edgeTitle.isEmpty()) {
				// The endpoints are converted back to virtual units because the title rectangle is
				// built in virtual space and then converted to physical as a whole.
				start = translateToVirtual(start);
				end = translateToVirtual(end);
				
				pen.setColor(0xFF000000);

				pen.setTextSize(TEXTSIZE * this.scale);
				pen.setTextAlign(Paint.Align.CENTER);



				// The available width is the edge length minus room for two arrow heads. If that
				// is zero or negative the title becomes empty.
				String trimmedEdgeTitle = trimText(edgeTitle, pen, (int)(edgeLength - edgeArrowHeight * 2));



				Rect titleBoundingRect = new Rect();
				pen.getTextBounds(trimmedEdgeTitle, 0, trimmedEdgeTitle.length(), titleBoundingRect);



				Point edgeNameMidpoint = this.findEdgeTitleMidpoint(start, end);

				rectangle.set(edgeNameMidpoint.x - titleBoundingRect.width() / 2, 
						edgeNameMidpoint.y - titleBoundingRect.height() / 2, 
						edgeNameMidpoint.x + titleBoundingRect.width() / 2, 
						edgeNameMidpoint.y + titleBoundingRect.height() / 2);

				this.translateToPhysical(rectangle);

				canvas.save();

				float edgeTitlePadding = 10 * this.scale;

				float edgeTitleRotation = this.getEdgeTitleRotation(start,
						end, rotation);
				
				// Shifts the title 10*scale pixels off the line, perpendicular to its drawn angle,
				// so the text does not sit on the stroke.
				float phi = 90 - Math.abs(edgeTitleRotation);

				float translateY = (float) -(Math.sin(Math.toRadians(phi)) * edgeTitlePadding);
				float translateX = (float) (Math.cos(Math.toRadians(phi)) * edgeTitlePadding) ;
				if (edgeTitleRotation < 0) {
					translateX = -translateX;
				}

				canvas.translate(translateX, translateY);

				canvas.rotate(edgeTitleRotation, rectangle.centerX(), rectangle.centerY());

				canvas.drawText(trimmedEdgeTitle, rectangle.centerX(), rectangle.centerY(), pen);
				
				canvas.restore();
			}

		}
	}

	/**
	 * Drops one character at a time until the rendered width fits maxWidth. It returns "" when
	 * maxWidth <= 0 or every character has been removed. Each pass re-measures, so very long
	 * strings cost one measurement per removed character.
	 */
	public String trimText(String text, Paint pen, int maxWidth) {
		if (maxWidth <= 0) return "";
		
		Rect textBoundingRect = new Rect();
		String trimmedText = text;
		
		pen.getTextBounds(trimmedText, 0, trimmedText.length(), textBoundingRect);
		while (textBoundingRect.width() > maxWidth) {
			trimmedText = Utils.trimText(trimmedText, Math.max(0,
					trimmedText.length() - 1));

			if (trimmedText.isEmpty()) {
				break;
			}

			pen.getTextBounds(trimmedText, 0,
					trimmedText.length(), textBoundingRect);

		}
		return trimmedText;
	}

	public double distTravelled(Point a, Point b) {
		double dx = a.x - b.x;
		double dy = a.y - b.y;
		return Math.sqrt(dx * dx + dy * dy);
	}

//	 This function returns a Path with
//	 a triangle facing south, or the
//	 origin of a cartesian plane
	private float edgeArrowSize = 15;

	/**
	 * Equilateral-looking head with its tip at `tip` and its base edgeArrowHeight*scale above it.
	 * Unscaled, that is sin(60°)*30 ≈ 26 units. The tip is nudged half a pen width right so it
	 * covers the line end. The returned Path is shared and is reset on every call.
	 */
	private Path getSouthFacingEquilateralTriangle(Point tip) {
		this.edgeArrowPath.reset();
		this.edgeArrowPath.moveTo(tip.x + (PENWIDTH * this.scale / 2),
				tip.y);
		this.edgeArrowPath.lineTo(tip.x - this.scale * edgeArrowSize,
				tip.y - this.edgeArrowHeight * this.scale);
		this.edgeArrowPath.lineTo(tip.x + this.scale * edgeArrowSize,
				tip.y - this.edgeArrowHeight * this.scale);

		this.edgeArrowPath.close();
		return edgeArrowPath;
	}
	
	/**
	 * Converts the edge rotation into a text angle for each direction of travel. If none of the
	 * branches match, including the case where the points are equal, the result is 0.
	 */
	private float getEdgeTitleRotation(Point start, Point end, double rotation) {
		float edgeTitleRotation = 0;

		if (start.x >= end.x && start.y > end.y) {
			edgeTitleRotation = 270 + (float) rotation;
		} else if (start.x < end.x && start.y >= end.y) {
			edgeTitleRotation = -(270 - (float) rotation);
		} else if (start.x > end.x && start.y <= end.y) {
			edgeTitleRotation = 270 + (float) rotation;
		} else if (start.x <= end.x && start.y < end.y) {
			edgeTitleRotation = -(270 - (float) rotation);
		}
		return edgeTitleRotation;
	}

	private Point findEdgeTitleMidpoint(Point A, Point B) {

		// midpoint between the two given endpoints
		Point edgeTitleMidpoint = new Point(0, 0);
		int edgeMidpointX = 0;
		int edgeMidpointY = 0;

		edgeMidpointX = (A.x + B.x) / 2;
		edgeMidpointY = (A.y + B.y) / 2;

		edgeTitleMidpoint.set(edgeMidpointX, edgeMidpointY);
		return edgeTitleMidpoint;
	}

	/**
	 * `rotate` is the angle in degrees between straight down and start→end. It comes from acos, so
	 * it falls in 0..180, and it is mirrored to 360 − rotate when end lies right of start. Both
	 * points are first shifted by up to 8 units along the line's angle, then moved onto each
	 * node's ellipse (semi-axes width/2 and 37). The arguments are mutated in place.
	 */
	private double findEdgeEndpointsAndGetRotation(Point start, Point end, Node nStart, Node nEnd) {
		
	    double hypotenuse = Math.sqrt(Math.pow(start.x-end.x, 2)+ Math.pow(start.y-end.y, 2));
		double adjacent =Math.abs(start.x - end.x);

		double rotate = Math.toDegrees(Math.acos((end.y - start.y) / hypotenuse));

		double angle = Math.asin(adjacent/ hypotenuse);

		int xOffset = (int) (8 * Math.cos(angle));
		int yOffset = (int) (8 * Math.sin(angle));

		if (start.x >= end.x && start.y < end.y) { // 3rd quadrant
			start.x -= xOffset;
			start.y -= yOffset;

			end.x -= xOffset;
			end.y -= yOffset;
		} else if (start.x < end.x && start.y < end.y) { // 4th quadrant
			start.x -= xOffset;
			start.y += yOffset;

			end.x -= xOffset;
			end.y += yOffset;
			rotate = 360 - rotate;
		} else if (start.x >= end.x && start.y >= end.y) { // 2nd quadrant
			start.x += xOffset;
			start.y -= yOffset;

			end.x += xOffset;
			end.y -= yOffset;
		} else if (start.x < end.x && start.y >= end.y) { // 1st quadrant
			start.x += xOffset;
			start.y += yOffset;

			end.x += xOffset;
			end.y += yOffset;
			rotate = 360 - rotate;
		}

		double major = nStart.getWidth() / 2;
		double minor = 37;

		// The clipped x is taken from the original span between the shifted centres. Each ellipse
		// has two crossings with the line, and the one lying between the centres is the border
		// point facing the other node.
		double xmin = Math.min(start.x, end.x);
		double xmax = Math.max(start.x, end.x);
		double x1, x2;
		
		// slope is infinity
		if (start.x == end.x) {
			start.set(start.x, (int)(start.y > end.y ? start.y - minor : start.y + minor));
			end.set(end.x, (int)(end.y > start.y ? end.y - minor : end.y + minor));
		} else {

			double m = (double) (start.y - end.y) / (start.x - end.x);
			double c = start.y - start.x * m;
			
			x1 = this.ellipseCrossingX(nStart.getLocation().x, nStart.getLocation().y, m, c, major, minor, false);
			if (x1 < xmin || x1 > xmax) {
				x1 = this.ellipseCrossingX(nStart.getLocation().x, nStart.getLocation().y, m, c, major, minor, true);
			}

			double y1 = m * x1 + c;
			major = nEnd.getWidth() / 2;
			x2 = this.ellipseCrossingX(nEnd.getLocation().x, nEnd.getLocation().y, m, c, major, minor, false);
			if ((x2 < xmin || x2 > xmax)) {
				x2 = this.ellipseCrossingX(nEnd.getLocation().x, nEnd.getLocation().y, m, c, major, minor, true);
			}
			
			double y2 = m * x2 + c;

			start.set((int)x1, (int)y1);
			end.set((int)x2, (int)y2);
			
		}		
		return rotate;
	}

	// x coordinate where the line y = m*x + c meets the ellipse centred at (a, b) with semi-axes q and w
	private double ellipseCrossingX(double a, double b, double m, double c, double q, double w, boolean neg) {
		
		double one = m * m * q * q + w * w;
		double two = q * q * w * w * (-(a * a) * m * m + 2 * a * b * m - 2 * a * c * m - b * b
				+ 2 * b * c - c * c + m * m * q * q + w * w);
		two = Math.sqrt(two);
		double three = a * w * w + b * m * q * q - c * m * q * q;
		if (neg) {
			return (-two + three) / one;
		}
		return (two + three) / one;
	}

	private void translateToPhysical(Point p) {
		p.set((int)((p.x-translate.x) * this.scale), (int)((p.y - translate.y) * this.scale));
	}

	/**
	 * Each coordinate is truncated to an int before scaling, unlike the Point version, which
	 * truncates after scaling.
	 */
	private void translateToPhysical(RectF rec) {
		rec.set((int)(rec.left - translate.x) * this.scale, (int)(rec.top - translate.y) * this.scale, 
				(int)(rec.right - translate.x) * this.scale, (int)(rec.bottom - translate.y) * this.scale);
	}

	/**
	 * Inverse of translateToPhysical. For example, pixel 100 at scale 0.5 with translate 1000
	 * gives virtual 1200.
	 */
	private Point translateToVirtual(Point p) {
		return new Point((int)(p.x / this.scale + translate.x), (int)(p.y / this.scale + translate.y));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		// ACTION_MASK strips the pointer index so secondary-finger down/up events match. Returning
		// true keeps this view receiving the rest of the gesture.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			this.fingerCount = 1;
			touch_start(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			this.fingerCount += 1;
			float x1 = event.getX(1);
			float y1 = event.getY(1);
			scroll_start(x, y, x1, y1);
			invalidate();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			this.fingerCount -= 1;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:

			if (!isScroll) {

				touch_move(x, y);

			} else {
				if (this.fingerCount == 2 || this.fingerCount == 3) {
					x1 = event.getX(1);
					y1 = event.getY(1);
					scroll_move(x, y, x1, y1);
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// A gesture that ever became a scroll does not run touch_up, so no node or edge dialog
			// opens after a pinch or pan.
			if (!isScroll) {
				touch_up();
			} else {
				isScroll = false;
			}
			invalidate();
			break;
		}
		return true;
	}

	/**
	 * Center the map to a reasonable default position
	 */
	public void centerMap() {
		// For example, a 1000 px wide screen at scale 0.5 shows 2000 units, so translate.x = (4000
		// − 2000)/2 = 1000.
		translate.x = (int) ((MAX_X - (screenWidth / scale)) / 2);
		translate.y = (int) ((MAX_Y - (screenHeight / scale)) / 2);

		invalidate();
	}

	private void scroll_start(float x, float y, float x1, float y1) {
		this.thePath.reset();
		isScroll = true;

		float dx = x - x1;
		float dy = y - y1;
		zoomAnchor.set((x + x1) / 2f, (y + y1) / 2f);
		mDist = FloatMath.sqrt(dx * dx + dy * dy);
		mX = x;
		mY = y;
		mX1 = x1;
		mY1 = y1;
	}

	/**
	 * The finger distance must change by at least ZOOM_TOLERANCE (30 px) to zoom. Each qualifying
	 * step changes scale by change/1000, so a 100 px spread adds 0.1, clamped to
	 * minScale..maxScale. Otherwise the view pans only if both fingers moved in the same direction
	 * on both axes.
	 */
	private void scroll_move(float x, float y, float x1, float y1) {

		float dx = mX - x;
		float dy = mY - y;
		float dx1 = mX1 - x1;
		float dy1 = mY1 - y1;
		float dist = FloatMath.sqrt((x - x1) * (x - x1) + (y - y1) * (y - y1));
		

		float change = dist - mDist;
		if (Math.abs(change) >= ZOOM_TOLERANCE) {
			// zoom in
			mDist = dist;
			change = change / 1000;
			if (change < 0) {
				if (scale + change < minScale) { // let's not make the screen
													// too small
					change = minScale - scale;
				}
			} else {
				if (scale + change > maxScale) { // let's not make the screen
													// too big
					change = maxScale - scale;
				}
			}
			
			float oldScale = scale;
			scale += change;
			// keep the zoom anchor at the same place on screen
			translate.x = (int) (zoomAnchor.x / oldScale - zoomAnchor.x/ scale + translate.x);
			translate.y = (int) (zoomAnchor.y / oldScale - zoomAnchor.y/ scale  + translate.y);
		
			
			
		} else if (dx1 * dx > 0 && dy1 * dy > 0) {

			if (Math.abs(dx) >= TOUCH_TOLERANCE) {
				if (dx > 0) {
					translate.x = (int) Math.min(translate.x + dx / scale,
							MAX_X - this.screenWidth / this.scale);

				}else{
					translate.x = (int) Math.max(translate.x + dx / scale,0);
				}
				mX = x;
				mX1 = x1;
			}

			if (Math.abs(dy) >= TOUCH_TOLERANCE) {
				if (dy > 0) {
						
						translate.y = (int) Math.min(translate.y + dy / scale,
									MAX_Y - this.screenHeight / this.scale);
								
		
				} else	{
					translate.y = (int) Math.max(translate.y + dy / scale,0);
				}
				mY = y;
				mY1 = y1;
			}
		}
	}

	/**
	 * Records the stroke anchor in virtual units. Starting on a node switches the stroke to a
	 * straight drag line, which is used for moves and links.
	 */
	private void touch_start(float x, float y) {
		this.thePath.reset();
		this.thePath.moveTo(x, y);
		mX = x;
		mY = y;
		
		Point point = new Point((int) x, (int) y);
		map.setAnchorPt(this.translateToVirtual(point));

		String startNodeID = map.getNodeIDFromPt(map.getAnchorPt(), true);
		isMovingNode = !startNodeID.isEmpty();
		
		map.setLastPt(this.translateToVirtual(point));
		// The stroke bounding rectangle starts as the single anchor point and grows in touch_move
		// and touch_up.
		map.getStrokeRect().left = map.getAnchorPt().x;
		map.getStrokeRect().top = map.getAnchorPt().y;
		map.getStrokeRect().right = map.getAnchorPt().x;
		map.getStrokeRect().bottom = map.getAnchorPt().y;
	}

	/**
	 * The edge bands are the outer 5% of each screen side. They are rebuilt on every move because
	 * the screen size can change.
	 */
	private void touch_move(float x, float y) {
		// set up the right edge
		this.screenEdgeRight.set((float) (screenWidth - screenWidth * .05), 0,
				screenWidth, screenHeight);

		// set up the left edge
		this.screenEdgeLeft.set(0, 0, (float) (screenWidth * .05), screenHeight);

		// set up the top edge
		this.screenEdgeTop
				.set(0, 0, screenWidth, (float) (screenHeight * .05));

		// set up the bottom edge
		this.screenEdgeBottom.set(0, (float) (screenHeight - screenHeight * .05),
				screenWidth, screenHeight);

		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			if (isMovingNode) {
				this.thePath.reset();
				Point start = new Point(map.getAnchorPt());
				this.translateToPhysical(start);
				this.thePath.moveTo(start.x, start.y);
				this.thePath.lineTo(x, y);
			} else {
				// Free strokes are smoothed by a quadratic curve through the previous point to the
				// midpoint.
				this.thePath.quadTo(mX, mY, (mX + x) / 2, (mY + y) / 2);
			}
			mX = x;
			mY = y;
		}
		
		Point point = new Point((int) x, (int) y);

		// (-1,-1) is the "no anchor" marker that touch_up leaves after a completed action. In that
		// case the stroke restarts from the current point.
		if(this.map.getAnchorPt().equals(new Point(-1,-1))) {
			map.setAnchorPt(this.translateToVirtual(point));
			map.setLastPt(this.translateToVirtual(point));
		}

		Point virtualPoint = this.translateToVirtual(point);
		if(virtualPoint.x < map.getStrokeRect().left){
			map.getStrokeRect().left = virtualPoint.x;
		}else if(virtualPoint.x > map.getStrokeRect().right){
			map.getStrokeRect().right = virtualPoint.x;
		}

		if(virtualPoint.y < map.getStrokeRect().top){
			map.getStrokeRect().top = virtualPoint.y;
		}else if(virtualPoint.y > map.getStrokeRect().bottom){
			map.getStrokeRect().bottom = virtualPoint.y;
		}
		map.setLastPt(virtualPoint);

		
		this.scrollEdgeRight = this.screenEdgeRight.contains(x, y);
		this.scrollEdgeLeft = this.screenEdgeLeft.contains(x, y);
		this.scrollEdgeTop = this.screenEdgeTop.contains(x, y);
		this.scrollEdgeBottom = this.screenEdgeBottom.contains(x, y);

	}

	/**
	 * Decides the action from where the stroke started and ended. Same node: edit the node. Node
	 * to empty space: move the node. Node to node: edit or create a link. Started on empty space:
	 * create a node at the stroke's centre, unless a node is already there.
	 */
	private void touch_up() {
		
		// need to reset the edge scroll booleans as the finger is no longer down        
		this.scrollEdgeBottom = false;
		this.scrollEdgeTop = false;
		this.scrollEdgeLeft = false;
		this.scrollEdgeRight = false;
		
		this.thePath.lineTo(mX, mY);
		
		Paint cPaint = new Paint();
		cPaint.setAlpha(0);			                    

		this.thePath.reset();
			            // Skipped when the anchor is the (-1,-1) marker.
			            if(!map.getAnchorPt().equals(-1, -1)){
		
				Point point = new Point((int) mX, (int) mY);
				Point virtualPoint = this.translateToVirtual(point);
				map.setLastPt(virtualPoint);
				
				if(virtualPoint.x < map.getStrokeRect().left){
					map.getStrokeRect().left = virtualPoint.x;
				}else if(virtualPoint.x > map.getStrokeRect().right){
					map.getStrokeRect().right = virtualPoint.x;
				}
				
				if(virtualPoint.y < map.getStrokeRect().top){
					map.getStrokeRect().top = virtualPoint.y;
				}else if(virtualPoint.y > map.getStrokeRect().bottom){
					map.getStrokeRect().bottom = virtualPoint.y;
				}
				
				Point midPt = new Point(map.getStrokeRect().centerX(),
						map.getStrokeRect().centerY());
				
				if (checkForValidPoints()) {
					String startNodeID = map.getNodeIDFromPt(map.getAnchorPt(), true);
					String endNodeID = map.getNodeIDFromPt(map.getLastPt(), true);
					
					// When the end hit-test returns the start node, it is repeated with the flag
					// false, so the end can resolve to a different node there.
					if (endNodeID.compareTo(startNodeID) == 0) {
						endNodeID = map.getNodeIDFromPt(map.getLastPt(), false);
					}
					// A zero-area stroke that touches no node does nothing.
					if (map.getStrokeRect().width()* map.getStrokeRect().height() != 0
							|| startNodeID.length() != 0 || endNodeID.length() != 0) {
						
						if (!startNodeID.isEmpty()) { // our stroke starts from a node's virtual coordinates

							if (endNodeID.equals(startNodeID)) {
								showEditNodeDialog(startNodeID);
							} else if (endNodeID.length() == 0) {
								moveNode(startNodeID, map.getLastPt());
							} else if (map.isEdge(startNodeID, endNodeID)) { // if you started at node a and ended at node b, go to an edit edge dialog between those nodes
								Edge edgeToBeEdited = map.getEdge(startNodeID, endNodeID);
								showEditEdgeDialog(edgeToBeEdited);
							} else { // time to create an edge between these nodes
								showCreateEdgeDialog(startNodeID, endNodeID);
							}
						} else { // we started from a non virtual space in the canvas, did we touch a node? if not create one
							String nodeID = map.getNodeIDFromPt(midPt, false);
							if(nodeID.length() <= 0){
								showCreateNodeDialog(midPt);
							}
						}
						// Resets the anchor to the marker only after an action was considered.
						// Otherwise the anchor stays as it was.
						map.setAnchorPt(new Point(-1,-1));
						map.setLastPt(this.map.getAnchorPt());
			                        }

				}

			
			
		}

		
	}

	public int getMaxY() {
		return MAX_Y;
	}

	public int getMaxX() {
		return MAX_X;
	}
	
	/**
	 * Both stroke points must lie in x 1..MAX_X and y 10..MAX_Y, virtual units, bounds included.
	 */
	public Boolean checkForValidPoints(){
		Boolean retval;
		int minY = 10;
		int maxY = MAX_Y;
		if (map.getAnchorPt().x > MAX_X || map.getAnchorPt().x < 1
				|| map.getAnchorPt().y > maxY || map.getAnchorPt().y < minY
				|| map.getLastPt().x > MAX_X || map.getLastPt().x < 1
				|| map.getLastPt().y > maxY || map.getLastPt().y < minY) {
			retval = false;
		} else {
			retval = true;
		}
		return retval;

	}
	
	/**
	 * Moves a Node and updates the View
	 * @param nodeID unique id of the Node
	 * @param pt new Point
	 */
	public void moveNode(String nodeID, Point pt) {
		// Updates the model first and then sends. If a send fails during a session the old
		// location is restored. Otherwise the change is persisted locally. The same pattern is
		// used by every dialog action below.
		Point originalLoc = map.getNode(nodeID).getLocation();
		Node node = map.moveNode(nodeID, pt);

		if (node != null) {
			// send the event data to update other users in the session (if there is one)
			boolean success = parent.sendData(MOVE, node);
			
			if (!success && parent.getClient().inSession()) {
				// we have a session and sending the data did not work, revert any local changes and update the UI
				map.moveNode(nodeID, originalLoc);
			} else {
				// either the data was successfully sent or we did not have an active session so just save locally
				gv.myDB().updateNode(parent.mapID, node);
			}
		}
		
	}
	
	/**
	 * Show the dialog for editing an Edge
	 * 
	 * @param edgeToBeEdited
	 *            the edge to be edited
	 */
	public void showEditEdgeDialog(final Edge edgeToBeEdited) {
		// Only one dialog is kept in `alertDialog`. A new one is not opened while one is showing.
		if (alertDialog == null || !alertDialog.isShowing()) {
			alertDialog = new WeCollabrifyAlertDialog(aContext);
			alertDialog.setContent(R.layout.wemap_dialog_link);
			alertDialog.setTitle("Edit Link");

			// store information of the original Edge which will be altered, in case sending the event fails
			final String oldEdgeTitle = edgeToBeEdited.getForwardTitle();
			final String oldEdgeNote = edgeToBeEdited.getForwardNote();
			final Direction_PB oldDirection = edgeToBeEdited.getDirection();
			final int oldColor = edgeToBeEdited.getColor();
			
			final EditText titleET = (EditText) alertDialog.getContentView().findViewById(R.id.wemap_dialog_link_title_edittext); // wemap_dialog_link_title_edittext
			final TextView edgeNameTV = (TextView) alertDialog.getContentView().findViewById(R.id.wemap_dialog_link_title_textview); // wemap_dialog_link_title_textview
			final EditText notes = (EditText) alertDialog.getContentView().findViewById(R.id.wemap_dialog_link_notes_edittext);  // wemap_dialog_link_notes_edittext
			FrameLayout colorButton = (FrameLayout) alertDialog.getContentView().findViewById(R.id.wemap_dialog_link_color_button_framelayout); // wemap_dialog_link_color_button_framelayout
			final View colorDisplay = alertDialog.getContentView().findViewById(R.id.wemap_dialog_link_color_display_view); // wemap_dialog_link_color_display_view
					
			// set up color for edge
			selectedColor = edgeToBeEdited.getColor();
			colorDisplay.setBackgroundColor(selectedColor);
			colorButton.setOnClickListener(new ColorButtonListener(colorDisplay));

			// set up direction
			selectedEdgeDirection = edgeToBeEdited.getDirection();
			setEdgeDisplayListeners(alertDialog.getContentView(), edgeToBeEdited.getNodeAId(), edgeToBeEdited.getNodeBId());
			titleET.setText(edgeToBeEdited.getForwardTitle());
			titleET.setSelection(titleET.getText().length());
			edgeNameTV.setText(Utils.trimText(edgeToBeEdited.getForwardTitle(), 9));
			notes.setText(edgeToBeEdited.getForwardNote());
	
			alertDialog.setPositiveButton("Save", new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Edge edge = map.editEdge(edgeToBeEdited.getNodeAId(), edgeToBeEdited.getNodeBId(), titleET.getText() + "", notes.getText() + "", selectedEdgeDirection, selectedColor);
					
					if (edge != null) {
						// send the event data to update other users in the session (if there is one)
						boolean success = parent.sendData(EDIT_EDGE, edge);
						
						if (!success && parent.getClient().inSession()) {
							// we have a session and sending the data did not work, revert any local changes and update the UI
							map.editEdge(edgeToBeEdited.getNodeAId(), edgeToBeEdited.getNodeBId(), oldEdgeTitle, oldEdgeNote, oldDirection, oldColor);
						} else {
							// either the data was successfully sent or we did not have an active session so just save locally
							gv.myDB().updateEdge(parent.mapID, edge);
							invalidate();
						}
					}
					alertDialog.dismiss();
				}
			});

			alertDialog.setNegativeButton("Delete", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Edge edge = map.deleteEdge(edgeToBeEdited);
					
					if (edge != null) {
						// send the event data to update other users in the session (if there is one)
						boolean success = parent.sendData(REMOVE, edge);
						
						if (!success && parent.getClient().inSession()) {
							// we have a session and sending the data did not work, revert any local changes and update the UI
							map.addEdge(edge);
						} else {
							// either the data was successfully sent or we did not have an active session so just save locally
							gv.myDB().deleteMapObject(parent.mapID, edge);
							invalidate();
						}
					}
					alertDialog.dismiss();
				}
			});


			alertDialog.setNeutralButton("Cancel", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});

			alertDialog.show();
		}
	}
	
	/**
	 * Show the dialog for creating an Edge
	 * 
	 * @param nodeAID
	 *            the unique id of the first node
	 * @param nodeBID
	 *            the unique id of the second node
	 */
	public void showCreateEdgeDialog(final String nodeAID, final String nodeBID) {
		// Uses the last selectedColor as the default color for a new edge.
		if (alertDialog == null || !alertDialog.isShowing()) {
			alertDialog = new WeCollabrifyAlertDialog(aContext);
			alertDialog.setContent(R.layout.wemap_dialog_link);
			alertDialog.setTitle("Create Link");
			


			final EditText titleET = (EditText) alertDialog.getContentView().findViewById(R.id.wemap_dialog_link_title_edittext); // wemap_dialog_link_title_edittext
			final TextView edgeNameTV = (TextView) alertDialog.getContentView().findViewById(R.id.wemap_dialog_link_title_textview); // wemap_dialog_link_title_textview
			final EditText notes = (EditText) alertDialog.getContentView().findViewById(R.id.wemap_dialog_link_notes_edittext);  // wemap_dialog_link_notes_edittext
			FrameLayout colorButton = (FrameLayout) alertDialog.getContentView().findViewById(R.id.wemap_dialog_link_color_button_framelayout); // wemap_dialog_link_color_button_framelayout
			final View colorDisplay = alertDialog.getContentView().findViewById(R.id.wemap_dialog_link_color_display_view); // wemap_dialog_link_color_display_view

			// set up color for edge
			colorDisplay.setBackgroundColor(selectedColor);
			colorButton.setOnClickListener(new ColorButtonListener(colorDisplay));
			
			// set up direction
			selectedEdgeDirection = Direction_PB.FORWARD;
			edgeNameTV.setText("");
			setEdgeDisplayListeners(alertDialog.getContentView(), nodeAID, nodeBID);
			
			alertDialog.setPositiveButton("Create", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Edge newEdge = map.addEdge(nodeAID, nodeBID, titleET.getText() + "",
							notes.getText() + "", selectedEdgeDirection, selectedColor);

					if (newEdge != null) {
						// send the event data to update other users in the session (if there is one)
						boolean success = parent.sendData(ADD_EDGE, newEdge);
						
						if (!success && parent.getClient().inSession()) {
							// we have a session and sending the data did not work, remove the Edge from the model
							map.deleteEdge(newEdge);
						} else {
							//either the data was successfully sent or we did not have an active session so just save locally
							gv.myDB().addEdge(parent.mapID, newEdge);
							invalidate();
						}
					}

					alertDialog.dismiss();
				}
			});

			alertDialog.setNeutralButton("Cancel", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});

			alertDialog.show();
		}
	}
	
	/**
	 * The direction button cycles FORWARD → REVERSE → BIDIRECTIONAL → FORWARD, and the icon is
	 * updated after each change.
	 */
	public void setEdgeDisplayListeners(View cView, final String nodeAID, final String nodeBID) {
		final ImageButton edgeDirectionToggle = (ImageButton) cView.findViewById(R.id.wemap_dialog_link_direction_imagebutton);
		TextView source = (TextView)  cView.findViewById(R.id.wemap_dialog_link_node_a_textview);
		TextView dest = (TextView)  cView.findViewById(R.id.wemap_dialog_link_node_b_textview);
		final EditText titleET = (EditText) cView.findViewById(R.id.wemap_dialog_link_title_edittext); // wemap_dialog_link_title_edittext
		final TextView edgeNameTV = (TextView) cView.findViewById(R.id.wemap_dialog_link_title_textview); // wemap_dialog_link_title_textview  
		
		// set up the functionality of the direction image button
		edgeDirectionToggle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (selectedEdgeDirection) {
				case FORWARD:
					selectedEdgeDirection = Direction_PB.REVERSE;
					break;
				case REVERSE:
					selectedEdgeDirection = Direction_PB.BIDIRECTIONAL;
					break;
				case BIDIRECTIONAL:
					selectedEdgeDirection = Direction_PB.FORWARD;
					break;
				default:
					break;
				}
				edgeDirectionToggle.setImageResource(getEdgeDirectionResource(selectedEdgeDirection));
			}
		});
		
		//Listener for edge name
		titleET.addTextChangedListener( new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				edgeNameTV.setText(Utils.trimText(titleET.getText().toString(), 9));
			}
		});
		
		// Set up the names displayed for both nodes
		String trimmedNodeATitle = Utils.trimText(map.getNodeName(nodeAID), 9);
		// A blank name shows as quoted spaces so the label keeps visible width.
		if (trimmedNodeATitle.isEmpty()) {
			trimmedNodeATitle = "'      '";
		} else {
			trimmedNodeATitle = "'" + trimmedNodeATitle + "'";
		}
		
		source.setText(trimmedNodeATitle);
		String trimmedNodeBTitle = Utils.trimText(map.getNodeName(nodeBID), 9);
		if (trimmedNodeBTitle.isEmpty()) {
			trimmedNodeBTitle = "'      '";
		} else {
			trimmedNodeBTitle = "'" + trimmedNodeBTitle + "'";
		}
		dest.setText(trimmedNodeBTitle);

		edgeDirectionToggle.setImageResource(getEdgeDirectionResource(selectedEdgeDirection));
	}
	
	public int getEdgeDirectionResource (Direction_PB direction) {
		int edgeResource;
		if (direction==FORWARD) {
			edgeResource = R.drawable.wemap_arrow_right;
		} else if (direction==REVERSE) {
			edgeResource = R.drawable.wemap_arrow_left;
		} else {
			edgeResource = R.drawable.wemap_arrow_bi;
		}
		return edgeResource;
	}
	
	/**
	 * Create the dialog for creating a Node on a location on the screen
	 * @param pt the Point on the screen
	 */
	private void showCreateNodeDialog(final Point pt) {
		if (alertDialog == null || !alertDialog.isShowing()) {
			alertDialog = new WeCollabrifyAlertDialog(aContext);
			alertDialog.setContent(R.layout.wemap_dialog_node);
			alertDialog.setTitle("Create Node");

			final EditText name = (EditText) alertDialog.getContentView().findViewById(R.id.wemap_dialog_node_title_edittext); // wemap_dialog_node_title_edittext
			final EditText notes = (EditText) alertDialog.getContentView().findViewById(R.id.wemap_dialog_node_notes_edittext); // wemap_dialog_node_notes_edittext
			FrameLayout colorButton = (FrameLayout) alertDialog.getContentView().findViewById(R.id.wemap_dialog_node_color_button_framelayout); // wemap_dialog_node_color_button_framelayout
			// setting up the node display
			final View nodeColorDisplay = alertDialog.getContentView().findViewById(R.id.wemap_dialog_node_color_display_view); // wemap_dialog_node_color_display_view
			nodeColorDisplay.setBackgroundColor(selectedColor);
			colorButton.setOnClickListener(new ColorButtonListener(nodeColorDisplay));
			
			alertDialog.setPositiveButton("Save", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Node node = map.addNode(name.getText() + "",
							selectedColor, notes.getText() + "", pt);

					// send the event data to update other users in the session (if there is one)
					boolean success = parent.sendData(ADD_NODE, node);
					
					if (!success && parent.getClient().inSession()) {
						// we have a session and sending the data did not work, remove the Node from the model
						map.deleteNode(node.getId());
					} else {
						//either the data was successfully sent or we did not have an active session so just save locally
						gv.myDB().addNode(parent.mapID, node);
						invalidate();
					}
					alertDialog.dismiss();
				}
			});
			
			// the user has to enter some text in order to be able to save the node
			if (name.length() == 0) {
				alertDialog.getPositiveButton().setClickable(false);
				alertDialog.getPositiveButton().setTextColor(getResources().getColor(R.color.kwl_dgrey));
			}
			
			name.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					if (s.length() == 0) {
						alertDialog.getPositiveButton().setClickable(false);
						alertDialog.getPositiveButton().setTextColor(Color.GRAY);
					} else {
						alertDialog.getPositiveButton().setClickable(true);
						alertDialog.getPositiveButton().setTextColor(Color.WHITE);
					}
				}
			});

			alertDialog.setNeutralButton("Cancel", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});

			alertDialog.show();
		}
	}
	
	/**
	 * Create the dialog for editing an existing Node
	 * @param nodeID the unique id of the Node
	 */
	private void showEditNodeDialog(final String nodeID) {
		if (alertDialog == null || !alertDialog.isShowing()) {
			final Node nodeToBeEdited = map.getNode(nodeID);
			// kept in case sending the edit fails, as editNode changes nodeToBeEdited itself
			final String oldTitle = nodeToBeEdited.getTitle();
			final String oldNote = nodeToBeEdited.getNote();
			final int oldColor = nodeToBeEdited.getColor();
			
			alertDialog = new WeCollabrifyAlertDialog(aContext);
			alertDialog.setContent(R.layout.wemap_dialog_node);
			alertDialog.setTitle("Edit Node");

			final EditText name = (EditText) alertDialog.getContentView().findViewById(R.id.wemap_dialog_node_title_edittext); // wemap_dialog_node_title_edittext
			name.setText(nodeToBeEdited.getTitle());
			name.setSelection(name.getText().length());
			final EditText notes = (EditText) alertDialog.getContentView().findViewById(R.id.wemap_dialog_node_notes_edittext); // wemap_dialog_node_notes_edittext
			notes.setText(nodeToBeEdited.getNote());
			FrameLayout colorButton = (FrameLayout) alertDialog.getContentView().findViewById(R.id.wemap_dialog_node_color_button_framelayout); // wemap_dialog_node_color_button_framelayout
			

			// setting up the node display
			final View nodeColorDisplay = alertDialog.getContentView().findViewById(R.id.wemap_dialog_node_color_display_view); // wemap_dialog_node_color_display_view
			selectedColor = nodeToBeEdited.getColor();
			nodeColorDisplay.setBackgroundColor(selectedColor);
			colorButton.setOnClickListener(new ColorButtonListener(nodeColorDisplay));

			alertDialog.setPositiveButton("Save", new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Node newNode = map.editNode(nodeID, name.getText() + "", selectedColor, notes.getText() + "");
					
					if (newNode != null) {
						// send the event data to update other users in the session (if there is one)
						boolean success = parent.sendData(EDIT_NODE, newNode);
						
						if (!success && parent.getClient().inSession()) {
							// we have a session and sending the data did not work, revert any local changes and update the UI
							map.editNode(nodeID, oldTitle, oldColor, oldNote);
						} else {
							// either the data was successfully sent or we did not have an active session so just save locally
							gv.myDB().updateNode(parent.mapID, newNode);
							invalidate();
						}
					}
					alertDialog.dismiss();
				}
			});
			
			if (name.length() == 0) {
				alertDialog.getPositiveButton().setClickable(false);
				alertDialog.getPositiveButton().setTextColor(getResources().getColor(R.color.kwl_dgrey));
			}
			
			name.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					if (s.length() == 0) {
						alertDialog.getPositiveButton().setClickable(false);
						alertDialog.getPositiveButton().setTextColor(Color.GRAY);
					} else {
						alertDialog.getPositiveButton().setClickable(true);
						alertDialog.getPositiveButton().setTextColor(Color.WHITE);
					}
				}
			});

			alertDialog.setNegativeButton("Delete", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteNodeConfirmation(nodeToBeEdited);
				}
			});


			alertDialog.setNeutralButton("Cancel", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});

			alertDialog.show();
		}
	}

	
	/**
	 * Opens the palette dialog. Choosing a color writes selectedColor and the preview view. Cancel
	 * restores the color that was selected when the picker opened.
	 */
	private class ColorButtonListener implements View.OnClickListener {
		private View colorDisplay;

		public ColorButtonListener(View colorDisplay_) {
			this.colorDisplay = colorDisplay_;
		}

		@Override
		public void onClick(View v) {
			final WeCollabrifyAlertDialog dialog = new WeCollabrifyAlertDialog(
					aContext);
			dialog.setTitle("Pick a color");
			dialog.setContent(R.layout.color_picker);
			GridView gridViewColors = (GridView) dialog.getContentView()
					.findViewById(R.id.gridViewColors);

			final ColorPickerAdapter adapter = new ColorPickerAdapter(aContext);
			
			gridViewColors.setAdapter(adapter);
			final WeMapColors originalColor = WeMapColors.get(selectedColor, aContext);
			
			if (originalColor != null) {
				adapter.setSelected(originalColor.getListPosition());
			}

			gridViewColors.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					adapter.setSelected(position);
					adapter.notifyDataSetChanged();
					WeMapColors sColor = WeMapColors
							.get(adapter.selectedPosition);
					selectedColor = sColor.getColor(aContext);
					colorDisplay.setBackgroundColor(selectedColor);
					dialog.dismiss();
				}

			});

			dialog.setNeutralButton("Cancel", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A colour that is not in the palette has no entry and stays as it is.
					if (originalColor != null)
						selectedColor = originalColor.getColor(aContext);
					colorDisplay.setBackgroundColor(selectedColor);

					dialog.dismiss();
				}
			});

			dialog.show();
		}
	}
	
	private void deleteNodeConfirmation(final Node nodeToBeDeleted) {
		String nodeName = nodeToBeDeleted.getTitle();
		
		if (nodeName.trim().length() == 0) {
			nodeName = "<unnamed>";
		} else {
			nodeName = "'" + nodeName + "'";
		}
		
		final WeCollabrifyAlertDialog dialog = new WeCollabrifyAlertDialog(aContext);
		dialog.setTitle("Delete Node");
		dialog.setMessage("Are you sure you want to delete node " + nodeName + "?");
		dialog.setPositiveButton("Yes", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// deleteNode also removes attached edges. Only the node is sent and deleted from
				// the local database. On a failed send all the returned objects are restored.
				ArrayList<MapObject> deletedObjects = map.deleteNode(nodeToBeDeleted.getId());
				
				if (deletedObjects != null) {
					// The first index of the array will always be the deleted node itself
					// send the event data to update other users in the session (if there is one)
					boolean success = parent.sendData(REMOVE, deletedObjects.get(0));
					
					if (!success && parent.getClient().inSession()) {
						// we have a session and sending the data did not work, add the Node and any affected Edges back into the model
						for (MapObject obj : deletedObjects) {
							map.addObject(obj);
						}
					} else {
						//either the data was successfully sent or we did not have an active session so just update locally
						gv.myDB().deleteMapObject(parent.mapID, deletedObjects.get(0));
						invalidate();
					}
				}
				
				// Also closes the edit-node dialog this confirmation was opened from.
				if (alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton("No", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Draws a 15-unit red band along each map border that is in view. Each band is drawn at the
	 * matching screen edge.
	 */
	private void drawPageEdges(Canvas canvas) {
		brush.setShader(null);
		brush.setColor(this.getContext().getResources().getColor(R.color.wemap_red));
	
		rectangle.set( 0, 0, MAX_X, 15);
		
		if (this.screenVirtRect.intersects(0, 0, MAX_X,15)) {
			canvas.drawRect(0, 0, this.screenWidth, 15 * scale, brush);
		}
		if (this.screenVirtRect.intersects(0, MAX_Y - 15, MAX_X, MAX_Y)) {
			canvas.drawRect(0, this.screenHeight - 15 * scale, this.screenWidth, this.screenHeight, brush);
		}
		if (this.screenVirtRect.intersects(0, 0, 15, MAX_Y)) {
			canvas.drawRect(0, 0, 15 * scale, this.screenHeight, brush);
		}
		if (this.screenVirtRect.intersects(MAX_X - 15, 0, MAX_X, MAX_Y)) {
			canvas.drawRect(this.screenWidth - 15 * scale, 0, this.screenWidth, this.screenHeight, brush);
		}
	}
	
	/**
	 * Handler for the parsed packet. Applies the event to the map and the
	 * local database
	 * 
	 * @param event
	 *            BaseEvent used to dispatch the correct Event
	 * @return always true
	 */
	public Boolean parsePacket(WeMapBaseEvent_PB event) {	 
		 switch (event.getEventType()) {
			case ADD_NODE:
				AddNodeEvent_PB addNodeEvent = event.getAddNodeEvent();
				Node nodeAdded = map.addNode(new Node(addNodeEvent.getNode()));
				if (nodeAdded != null) {
					gv.myDB().addNode(parent.mapID, nodeAdded);
				}
				break;
			case ADD_EDGE:
				AddEdgeEvent_PB addEdgeEvent = event.getAddEdgeEvent();
				Edge newlyAddedEdge = map.addEdge(new Edge(addEdgeEvent.getEdge()));
				if (newlyAddedEdge != null) {
					gv.myDB().addEdge(parent.mapID, newlyAddedEdge);
				}
				break;
			case MOVE:
				MoveEvent_PB moveEvent = event.getMoveEvent();
				String id = moveEvent.getObjectID();
				Point loc = new Point(moveEvent.getNewReferencePoint().getX(), 
						moveEvent.getNewReferencePoint().getY());
				Node nodeMoved = map.moveNode(id, loc);
				if (nodeMoved != null) {
					Log.d(TAG, "Moving an existing node");
					gv.myDB().updateNode(parent.mapID, nodeMoved);
				}
				
				break;
			case EDIT_NODE:
				EditNodeEvent_PB editNodeEvent = event.getEditNodeEvent();
				Node nodeEdited = map.editNode(new Node(editNodeEvent.getNode()));
				if (nodeEdited != null) {
					gv.myDB().updateNode(parent.mapID, nodeEdited);
				}
				break;
			case EDIT_EDGE:
				EditEdgeEvent_PB editEdgeEvent = event.getEditEdgeEvent();
				Edge edgeEdited = map.editEdge(new Edge(editEdgeEvent.getEdge()));
				if (edgeEdited != null) {
					gv.myDB().updateEdge(parent.mapID, edgeEdited);
				}
				break;
			case REMOVE:
				RemoveEvent_PB removeprotoevent = event.getRemoveEvent();
				Utils.print("Removing obj with id: " + removeprotoevent.getObjectID());
				
				// The object is fetched before it is deleted so the database call still receives
				// it.
				MapObject mapObject = map.getObjectById(removeprotoevent.getObjectID());
				map.delete(removeprotoevent.getObjectID());
				gv.myDB().deleteMapObject(parent.mapID, mapObject);
				
				break;
			default:
				break;
		 }
		postInvalidate();
		return true;
	}
	
	
	private void dumpEvent(MotionEvent event) {
	    String[] names = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
	            "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
	    StringBuilder sb = new StringBuilder();
	    int action = event.getAction();
	    int actionCode = action & MotionEvent.ACTION_MASK;
	    sb.append("event ACTION_" ).append(names[actionCode]);
	    if (actionCode == MotionEvent.ACTION_POINTER_DOWN
	            || actionCode == MotionEvent.ACTION_POINTER_UP) {
	        sb.append("(pid " ).append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
	        sb.append(")" );
	    }
	    sb.append("[" );
	    for (int i = 0; i < event.getPointerCount(); i++) {
	        sb.append("#" ).append(i);
	        sb.append("(pid " ).append(event.getPointerId(i));
	        sb.append(")=" ).append((int) event.getX(i));
	        sb.append("," ).append((int) event.getY(i));
	        if (i + 1 < event.getPointerCount())
	            sb.append(";" );
	    }
	    sb.append("]" );

	}
	
	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	Log.v("samTest", "onSizeChanged() screenWidth: " + screenWidth + " screenHeight: " + screenHeight + " w: " + w + " h: " + h);
        screenWidth = w;
        screenHeight = h;
        // minScale fits the longer screen side to the map. For example, 1080/4000 = 0.27. maxScale
        // stays at least its initial 1. A size change resets the view to maxScale, centred on the
        // map.
        minScale = Math.max((float) screenWidth, (float) screenHeight)
				/ Math.max(MAX_X, MAX_Y);
		maxScale = Math.max(minScale, maxScale);

		scale = maxScale;
		translate.x = (int) ((MAX_X - (screenWidth / scale)) / 2);
		translate.y = (int) ((MAX_Y - (screenHeight / scale)) / 2);
        
		screenPhysRect.set(0,0, screenWidth, screenHeight);
		screenVirtRect.set(translate.x, translate.y, (int)(translate.x+screenWidth/scale), (int)(translate.y+screenHeight/scale));
		if (!edgeScroller.isAlive()) edgeScroller.start();
		
        super.onSizeChanged(w, h, oldw, oldh);
    }

	@Override
	protected void onDetachedFromWindow() {
		// The view is gone with its screen: the edge scroller ends and lets it go.
		edgeScroller.interrupt();
		super.onDetachedFromWindow();
	}
}
