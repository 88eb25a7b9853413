package app.diagram;

import graph.io.BadVersionException;

import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Realizer context that draws a quadratic curve between the edge ends, bent by one single handle.
 * In {@link #FIXED_RATIO} mode the bend follows the tension relative to the edge length, in
 * {@link #FIXED_HEIGHT} mode it keeps a fixed height above the middle of the edge.
 * The handle sits at <code>midX+offX, midY+offY</code>; the control point of the curve
 * <code>ctrlX, ctrlY</code> lies a further offset beyond the handle.
 * Call {@link #updateGeometry() updateGeometry()} to bring the fields of this class up to date.
 */
public class CurveShape extends RealizerContext {
    //
    // data fields
    //
    private float srcX; // x-location of the edge start point
    /**
     * The geometry fields below are a cache and are only valid after updateGeometry has run.
     */
    private float srcY; // y-location of the edge start point
    private float tgtX; // x-location of the edge end point
    private float tgtY; // y-location of the edge end point
    private float tension; // the tension of the quad curve in fixed-ratio mode
    private float height; // the height of the upright vector from the edge middle in fixed-height mode
    private float midX; // x-location of the edge middle
    private float midY; // y-location of the edge middle
    private float dx; // tgtX-srcX
    private float dy; // tgtY-srcY
    private float offX; // horizontal offset of the handle from the edge middle
    private float offY; // vertical offset of the handle from the edge middle
    private float ctrlX; // x-location of the control point of the quad Bezier curve
    private float ctrlY; // y-location of the control point of the quad Bezier curve
    private byte mode; // rendering mode
    /**
     * This is the single control point; getHandleCount always reports 1 and the add and remove
     * methods do nothing.
     */
    ControlPoint handle; // the handle that controls the bend of the curve
    // rendering modes
    public static final byte FIXED_HEIGHT = 0;
    public static final byte FIXED_RATIO = 1;

    /**
     * Creates this instance in {@link #FIXED_RATIO} rendering mode.
     * @see #CurveShape(byte)
     */
    public CurveShape() {
        this(FIXED_RATIO);
    }

    /**
     * Creates this instance.
     * @param mode the rendering mode
     */    
    public CurveShape(byte mode) {
        // (re-) initialize data fields
        initDefaults();
        // use the specified rendering mode
        this.mode = mode;
    }
    
    public void reset() { }

    /**
     * Copy-constructs this instance.
     * @param r the RealizerContext to copy; if it is no CurveShape, default values are used
     * @see #createCopy(RealizerContext)
     */
    public CurveShape(final RealizerContext r) {
        super(r);
        boolean b = Frame.altFlow;
        if (r instanceof CurveShape) {
            final CurveShape copy = (CurveShape) r;
            this.mode = copy.getMode();
            this.tension = copy.getTension();
            this.height = copy.getHeight();
            copyGeometry: {
                // Handle coordinates and cached geometry are copied only when the source has
                // exactly one bend. Otherwise the handle starts at 0,0 with empty geometry.
                if (copy.bendCount() != 1) {
                    this.handle = new ControlPoint(this, 0, 0);
                    if (!b) {
                        break copyGeometry;
                    }
                }
                this.handle = new ControlPoint(this, copy.handle.getX(), copy.handle.getY());
                this.srcX = copy.srcX;
                this.tgtX = copy.tgtX;
                this.srcY = copy.srcY;
                this.tgtY = copy.tgtY;
                this.midX = copy.midX;
                this.midY = copy.midY;
                this.dx = copy.dx;
                this.dy = copy.dy;
                this.offX = copy.offX;
                this.offY = copy.offY;
                this.ctrlX = copy.ctrlX;
                this.ctrlY = copy.ctrlY;
            }
                      
            // The new handle must replace whatever control points super(r) copied, so the list
            // holds only this instance's handle.
            this.controlPoints.clear();
			this.controlPoints.append(this.handle);
			if (!b) {
				
				return;
			}
			
        }
        // set some hopefully valid defaults
		initDefaults();
        
    }
    
    /**
     * Creates a copy of this instance.
     * @param r proto-instance
     * @return <code>new CurveShape( r )</code>
     */
    public RealizerContext createCopy(RealizerContext r) {
        return new CurveShape(r);
    }

    /**
     * Defaults are a tension of 1, a height of 30, one handle at 0,0 and FIXED_RATIO mode.
     */
    private void initDefaults() {
        // reset
        this.tension = 1f;
        this.height = 30f;
        // create the handle and register it as the only control point
        this.handle = new ControlPoint(this, 0, 0);
        this.controlPoints.clear();
        this.controlPoints.append(this.handle);
        // set the rendering mode
        this.mode = FIXED_RATIO;
    }
    
    /**
     * Specifies the rendering mode.
     * @param mode
     */
    public void setMode(final byte mode) {
        // Geometry is recomputed only on an actual change, since the mode decides which of height
        // and tension drives the other.
        if (this.mode != mode) {
            this.mode = mode;
            // update the edge geometry...
            updateGeometry();
            // ...and repaint
            repaint();
        }
    }
    
    /**
     * Returns the rendering mode.
     * @return mode
     */
    public byte getMode() {
        return this.mode;
    }

    /**
     * Returns the tension.
	 * @return float
	 */
	public float getTension() {
		return this.tension;
	}

	/**
	 * Sets the tension in fixed-ratio mode.
	 * @param tension
	 */
	public void setTension(float tension) {
		// Only repaints here; the cached offsets stay stale until updateGeometry next runs, for
		// example through hitTest.
		this.tension = tension;
		// repaint
		repaint();
	}

	/**
	 * Sets the height in fixed-height mode.
	 * @param height
	 */
	public void setHeight(float height) {
		this.height = height;
		// repaint
		repaint();
	}

	/**
	 * Returns the height in fixed-height mode.
	 * @return float
	 */
	public float getHeight() {
		return this.height;
	}

	public ControlPoint createControlPoint(double x, double y, ControlPoint from, int howFar) {
        return null; 
    }
    
    public void insertControlPoint(ControlPoint to, ControlPoint from, int howFar) {
        // noop
    }
        
    public ControlPoint addControlPoint(double x, double y) {
        return null;
    }
    
    public ControlPoint removeControlPoint(ControlPoint target) {
        return null;
    }

    public int getHandleCount() {
        return 1;
    }

    /**
     * Called when the handle has been moved; derives the height or tension from the new handle position.
     * @param handle    the moved handle
     * @param toX       the horizontal position the handle was dragged to
     * @param toY       the vertical position the handle was dragged to
     */
    public void handleMoved(final ControlPoint handle, final double toX, final double toY) {
        boolean b = Frame.altFlow;
        // only active handles are handled
        if (!handle.isActive()) {
            
            return;
        }
        
        else if (this.getTargetRealizer().isFrozen() || this.getSourceRealizer().isFrozen()) {
            
            return;
        }
        // distance of the handle from the line between the edge ends
        double handleDist = Line2D.ptLineDist(this.srcX, this.srcY, this.tgtX, this.tgtY, this.handle.getX(), this.handle.getY());

        // The line distance is taken as NaN only for degenerate input; the fallback then measures
        // the straight distance to the start point.
        if (Double.isNaN(handleDist)) {
            // fall back to the distance from the start point
            handleDist = (float) Math.sqrt((this.srcX - this.handle.getX()) * (this.srcX - this.handle.getX()) + (this.srcY - this.handle.getY()) * (this.srcY - this.handle.getY()));
        }
        // +/- depending on the side of the line from source to target the handle lies on
        final int  relCCW = Line2D.relativeCCW(this.srcX, this.srcY, this.tgtX, this.tgtY, this.handle.getX(), this.handle.getY());
        final double len = (float) Math.sqrt(this.dx * this.dx + this.dy * this.dy);
        switch (this.mode) {
        
        case FIXED_HEIGHT:
            // On the edge line relCCW is 0, so the height is stored unsigned. Otherwise the sign
            // records the side of the line the handle lies on.
            if (relCCW != 0) {
                this.height = (relCCW * (float) handleDist);
                if (!b)
                    break;
            }
            this.height = (float) handleDist;
        	if (!b) {
        		break;
        	}
        
        case FIXED_RATIO:

            if (len > 0) {
				// This inverts the FIXED_RATIO offset, whose length is |tension|·len/4. For
				// example, handleDist 25 with len 100 gives tension ±1.
				this.tension = (relCCW * (float) (4 * handleDist / len));
            }
            break;

        }
        updateGeometry();
        
    }
    
    /**
     * Re-computes all fields of the class that have a repercussion on the geometry of this CurveShape.
     * @see #hitTest(Point2D, Point2D)
     */
    private void updateGeometry() {
        boolean b = Frame.altFlow;
        // With no edge or a detached edge the cached geometry is left unchanged.
        if (this.getEdge() == null || this.getEdge().getGraph() == null) {
            return;
        }
        final Frame sourceNode = this.getSourceRealizer();
        final Frame targetNode = this.getTargetRealizer();
		final Port containerForSourceInTarget = this.getSourcePort();
		final Port containerForTargetInSource = this.getTargetPort();
        // update source coordinates
        this.srcX = (float) containerForSourceInTarget.getX(sourceNode);
        this.srcY = (float) containerForSourceInTarget.getY(sourceNode);
        // update target coordinates
        this.tgtX = (float) containerForTargetInSource.getX(targetNode);
        this.tgtY = (float) containerForTargetInSource.getY(targetNode);
        this.dx = this.tgtX - this.srcX;
        this.dy = this.tgtY - this.srcY;
        this.midX = this.srcX + this.dx / 2;
        this.midY = this.srcY + this.dy / 2;
        offsets: {
            switch (this.mode) {
            case FIXED_HEIGHT:
                break;
            case FIXED_RATIO:
                // offX, offY is the offset of the handle from the edge middle
                this.offX = this.dy * this.tension / 4;
                this.offY = -this.dx * this.tension / 4;
                // the height follows from the offset
                this.height = (float) Math.sqrt(this.offX * this.offX + this.offY * this.offY);
                // invert the sign of the height if the tension is negative
                if (this.tension < 0) {
                    this.height = -this.height;
                    if (b)
                        break;
                }
                break offsets;
            default:
                break offsets;
            }
            // FIXED_HEIGHT reaches this point through the first break. A perpendicular of length
            // height is built here, and the tension is stored as 4·height/len to match
            // FIXED_RATIO.
            final double len = Math.sqrt(this.dx * this.dx + this.dy * this.dy);
            if (len > 0) {
                this.tension = (float) (this.height / len);
                this.offX = this.dy * this.tension;
                this.offY = -this.dx * this.tension;
                this.tension *= 4;
                if (b) {
					this.offX = 0;
					this.offY = 0;
				}
            } else {
				this.offX = 0;
				this.offY = 0;
			}
        }
        // place the handle at the edge middle plus the offset
        this.handle.x = this.midX + this.offX;
        this.handle.y = this.midY + this.offY;
        // the control point lies one more offset beyond the handle
        this.ctrlX = (float) (this.handle.getX() + this.offX);
        this.ctrlY = (float) (this.handle.getY() + this.offY);
                
    }
    
    /**
     * Rebuilds the flattened path of the curve and passes it to {@link EdgePaths#clip}.
     * @param o first point
     * @param i second point
     * @return the result of {@link EdgePaths#clip}
     */
    protected byte hitTest(final Point2D o, final Point2D i) {
        boolean b = Frame.altFlow;
        // Geometry is refreshed first because the setters do not update the cached control point.
        this.updateGeometry();
        GeneralPath p = new GeneralPath(1, 5);
        p.moveTo(srcX, srcY);
        p.quadTo(ctrlX, ctrlY, tgtX, tgtY);
        // A flatness of 1 turns the quadratic curve into line segments. The first segment is
        // always a MOVETO at the source point.
        PathIterator nit = p.getPathIterator(null, 1d);
        float[] seg = RenderContext.get().coords;
        nit.currentSegment(seg);
        nit.next();
        this.path.reset();
        this.path.moveTo(seg[0], seg[1]);
        while (!nit.isDone()) {
            nit.currentSegment(seg);
            nit.next();
            if (b)
                break;
            this.path.lineTo(seg[0], seg[1]);
        }
        // EdgePaths.clip receives the freshly built path and a new empty path that becomes
        // this.path. Argument order matters, since the field is reassigned during the call.
        return EdgePaths.clip(this, this.path, this.path = new GeneralPath(1, this.bendCount() + 4), o, i);
                
    }
    
    /**
     * Returns a map with labels for the rendering modes.
     * @return a map that associates the rendering modes with their labels
     */
    public static Map modeLabels() {
        // Keys are Byte values, so lookups must use the byte mode values and not Integer values.
        final Map modes = new HashMap(5);
        modes.put(new Byte(FIXED_RATIO), "Fixed Ratio");
        modes.put(new Byte(FIXED_HEIGHT), "Fixed Height");
		
        return modes;
    
    }
    
    /**
     * Writes this instance.
     * @param dos <code>ObjectOutputStream</code> to write to
     * @throws IOException
     */
    public void write(final ObjectOutputStream dos) throws IOException {
        // Version byte 1, followed by the superclass data, the mode, the tension and the height.
        // read expects this exact order.
        dos.writeByte(1);
        super.write(dos);
        dos.writeByte(this.mode);
        dos.writeFloat(this.tension);
        dos.writeFloat(this.height);
    
    }

    /**
     * Reads this instance.
     * @param dis <code>ObjectInputStream</code> to read from
     * @throws IOException
     */
    public void read(final ObjectInputStream dis) throws IOException, ClassNotFoundException {
        boolean b = Frame.altFlow;
        // Any version byte other than 0 or 1 raises BadVersionException.
        switch (dis.readByte()) {
        
        case 0:
            // version 0 carries an additional leading byte
            dis.readByte();
            super.read(dis);
            byte newMode = dis.readByte();
            this.tension = dis.readFloat();
            this.height = dis.readFloat();
            // setMode recomputes geometry only when the mode changes, so updateGeometry runs again
            // unconditionally afterwards.
            this.setMode(newMode);
            if (!b)
                break;
        case 1:
            super.read(dis);
            newMode = dis.readByte();
            this.tension = dis.readFloat();
            this.height = dis.readFloat();
            this.setMode(newMode);
            if (!b)
                break;
        default:
            throw new BadVersionException();
        }
        updateGeometry();
        this.repaint();
    
    }
    
}
