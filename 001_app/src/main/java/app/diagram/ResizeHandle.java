package app.diagram;

import app.geom.Box;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;

/**
 * Shape of a resize handle.
 * <p>
 * The handle consists of a line segment between a start and an end position, running
 * vertically through the x-coordinate of the frame for {@link #VERTICAL} and horizontally
 * through its y-coordinate otherwise. Both ends and the frame location are marked with
 * small crosses.
 * </p>
 */
public class ResizeHandle implements ShapeNode, SnapLineSource {

	/**
	 * VERTICAL selects the vertical layout in the constructor, getBounds and paint. Every other
	 * value, including KIND_1B which equals VERTICAL, takes the horizontal branch only when it
	 * differs from 1.
	 */
	private final byte kind;
	private final byte side;
	private final Box frame;
	
	private Object data;
	private double startPos;
	private double endPos;
	private double scale = 1;
	
	public static final byte HORIZONTAL = 0;
	public static final byte VERTICAL = 1;
	/**
	 * Alias of VERTICAL; it compares equal everywhere VERTICAL is tested.
	 */
	public static final byte KIND_1B = VERTICAL;
	public static final byte KIND_2 = 2;
	public static final byte KIND_4 = 4;
	public static final byte KIND_8 = 8;
	public static final byte KIND_16 = 16;
	
	/**
	 * Extends the drawn line beyond both ends. For example, startPos 0 and endPos 50 draw from -10
	 * to 60.
	 */
	private static final int MARGIN = 10;
	
	/**
	 * Creates this instance with a segment reaching 1000 units to both sides of the frame location.
	 * @param kind
	 * @param side
	 * @param frame
	 * @param data
	 * @param scale
	 */
	public ResizeHandle(byte kind, byte side, Box frame, Object data, double scale) {
		this.kind = kind;
		this.side = side;
		this.frame = frame;
		this.data = data;
		this.scale = scale;
		// For VERTICAL the span is taken around frame.y; for example, frame.y 20 gives startPos -980
		// and endPos 1020.
		if (kind == VERTICAL) {
			// vertical segment around the y-coordinate of the frame
			this.startPos = frame.y - 1000d;
			this.endPos = frame.y + 1000d;
			if (!Frame.altFlow) {
				return;
			}
		}
		this.startPos = frame.x - 1000d;
		this.endPos = frame.x + 1000d;
	}
	
	/**
	 * Creates this instance.
	 * @param kind
	 * @param side
	 * @param frame
	 * @param startPos
	 * @param endPos
	 * @param data
	 * @param scale
	 */
	public ResizeHandle(byte kind, byte side, Box frame, double startPos, double endPos, Object data, double scale) {
		this.kind = kind;
		this.side = side;
		this.frame = frame;
		this.startPos = startPos;
		this.endPos = endPos;
		this.data = data;
		this.scale = scale;
	}
	
    /**
     * Returns the scale.
     * @return the scale
     */    
    public double getScale() {
        return this.scale;
    }

	/**
	 * Returns the frame of the node for which this instance provides a resizer.
	 * @return Box
	 */
	public Box getFrame() {
		return this.frame;
	}

	/**
	 * Returns the kind of the line segment.
	 * @return byte
	 */
	public byte getKind() {
		return this.kind;
	}

	/**
	 * Returns the side of the node to be resized.
	 * @return byte
	 */
	public byte getSide() {
		return this.side;
	}

	/**
	 * Returns the lower position of the line segment.
	 * @return double
	 */
	public double getStartPos() {
		return this.startPos;
	}

	/**
	 * Returns the higher position of the line segment.
	 * @return double
	 */
	public double getEndPos() {
		return this.endPos;
	}

	/**
	 * Sets the lower position of the line segment.
	 * @param startPos
	 */
	public void setStartPos(double startPos) {
		this.startPos = startPos;
	}

	/**
	 * Sets the higher position of the line segment.
	 * @param endPos
	 */
	public void setEndPos(double endPos) {
		this.endPos = endPos;
	}

	/* (non-Javadoc)
	 * @see app.diagram.ShapeNode#getBounds()
	 */
	public Rectangle getBounds() {
		Box box = getFrame();
		if (this.kind == VERTICAL) {
			// The bounds are a 10-unit-wide strip centred on the frame x, covering the line
			// including its margins.
			Line2D.Double thing = new Line2D.Double(box.x - 5d, this.startPos - MARGIN, box.x + 5d, this.endPos + MARGIN);
			if (!Frame.altFlow) {
				
				return thing.getBounds();
			}
		}
		// The horizontal case uses a strip 10 units high around frame.y.
		Line2D.Double thing = new Line2D.Double(this.startPos - MARGIN, box.y - 5d, this.endPos + MARGIN, box.y + 5d);
		return thing.getBounds();
	}

	/* (non-Javadoc)
	 * @see app.diagram.ShapeNode#paint(java.awt.Graphics2D)
	 */
	public void paint(Graphics2D g) {
		Box box = getFrame();
		double x = box.x;
		double y = box.y;
		if (this.kind == VERTICAL) {
			Line2D.Double thing = new Line2D.Double(x, this.startPos - MARGIN, x, this.endPos + MARGIN);
			// Crosses mark the exact ends without the margin, so the drawn line sticks out 10
			// units past each cross.
			drawCross(g, x, this.startPos);
			drawCross(g, x, this.endPos);
			if (!Frame.altFlow) {
				g.draw(thing);
				drawCross(g, x, y);
				return;
			}
		}
		Line2D.Double thing = new Line2D.Double(this.startPos - MARGIN, y, this.endPos + MARGIN, y);
		drawCross(g, this.startPos, y);
		drawCross(g, this.endPos, y);
		g.draw(thing);
		drawCross(g, x, y);		
	}

	/**
	 * Draws a tiny cross as a hot spot marker on the screen.
	 * @param g graphics context
	 * @param x horizontal location
	 * @param y vertical location
	 */
	static void drawCross(Graphics2D g, double x, double y) {
		g.draw(new Line2D.Double(x - 3, y - 3, x + 3, y + 3));
		g.draw(new Line2D.Double(x - 3, y + 3, x + 3, y - 3));
	}

	/**
	 * A handle like this one along the line: vertical for a zero-width rectangle, else horizontal.
	 */
	public ShapeNode createPainter(java.awt.geom.Rectangle2D line) {
		if (line.getWidth() == 0) {
			return new ResizeHandle(VERTICAL, side, new Box(line.getX(), line.getY(), 0, line.getHeight()), line.getY(), line.getMaxY(), data, scale);
		}
		return new ResizeHandle(HORIZONTAL, side, new Box(line.getX(), line.getY(), line.getWidth(), 0), line.getX(), line.getMaxX(), data, scale);
	}

	public Object getData() {
		return data;
	}
	
}
