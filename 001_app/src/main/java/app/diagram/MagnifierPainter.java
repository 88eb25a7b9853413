/*
 * Paints a circular magnifying lens on the viewer's canvas. Calls alternate, tracked by pending,
 * between one that only adds and removes this shape on the canvas and one that draws. A drawing
 * call renders the canvas's other paintables through a separate graph view at the lens scale. It
 * renders either into an offscreen buffer whose pixels outside the circle are cleared, or directly
 * under an oval clip, and then outlines the lens.
 */
package app.diagram;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.Iterator;

import app.geom.Point;
import app.reflect.CandidateList;

class MagnifierPainter implements ShapeNode
{
    private final Viewer viewer;
    private GraphView renderer;
    private boolean pending;
    private Point lens;
    private int radius;
    private double scale;
    
    private BufferedImage buffer;
    /**
     * Paintables lent to the renderer for one render; collectSources pushes them and flushSources
     * pops all of them again.
     */
    CandidateList sources;

    MagnifierPainter( Viewer viewer, GraphView renderer )
    {
        this.viewer = viewer;
        pending = true;
        sources = new CandidateList();
        
        // Lens defaults are double magnification, a 100 pixel radius and a center at the origin.
        scale = 2.0;
        radius = 100;
        lens = Point.ORIGIN;
        this.renderer = renderer;
    }

    public void paint( Graphics2D g )
    {
boolean showcursor = Frame.fastPath;
        
        // This call draws nothing; the next call takes the drawing branch and sets pending again.
        if( pending )
        {
            viewer.canvas.addShape( this );
            viewer.canvas.removeShape( this );
            pending = false;
            return;
        }
        
        pending = true;
        g = (Graphics2D) g.create();

        Rectangle2D lensbounds = getLensBounds();
        Ellipse2D.Double lensoval = new Ellipse2D.Double();
        lensoval.setFrame( lensbounds );
        
        double zoom = viewer.canvas.getZoom();
        // radius is in screen pixels while lens and bounds are in world units; inverse converts
        // back, so zoom 2 gives 0.5.
        double inverse = 1.0 / zoom;
        boolean directdrawing = true;

        // At scale 1 only the outline is drawn.
        if( scale != 1.0 )
        {
            Shape oldclip = g.getClip();
            AffineTransform oldtransform = g.getTransform();

            
            {
                // With the client property set, the buffer is skipped and the lens is drawn
                // directly.
                if( viewer.canvas.getClientProperty(
                    "MagnifierViewMode.noDoubleBuffering" ) == null )
                {
                    // buffered drawing; the lens is only drawn directly as well when the flag is set
                    directdrawing = showcursor;
                    g.translate( lensbounds.getX(), lensbounds.getY() );
                    
                    // Buffer side in screen pixels, so radius 100 gives 200; a buffer at least
                    // that large is reused.
                    int adiam = radius * 2;
                    if( buffer == null || buffer.getWidth() < adiam || buffer.getHeight() < adiam )
                    {
                        buffer = createBuffer( g, adiam, adiam );
                    }
                    Graphics2D bufferg = buffer.createGraphics();
                    bufferg.addRenderingHints( g.getRenderingHints() );
                    bufferg.setClip( 0, 0, adiam, adiam );
                    
                    collectSources();
                    Route route = viewer.getRoute();
                    
                    renderer.setRoute( route );
                    
                    renderer.setSize( adiam, adiam );
                    // The buffer holds screen pixels, so lens scale and canvas zoom are
                    // multiplied, for example 2.0 times 0.5 gives 1.0.
                    renderer.setZoom( scale * zoom );
                    renderer.moveTo( lens.x, lens.y );
                    renderer.paintContent( bufferg );
                    route.removeView( renderer );
                    
                    flushSources();
                    bufferg.dispose();

                    if( !showcursor || adiam <= 0 )
                    {
                        // Pixels farther from the center than the radius get 0xffffff, whose alpha
                        // byte is zero; with radius 100, pixel (0,0) has dx = dy = -100 and 20000
                        // > 10000.
                        int rsquared = radius * radius;
                        for( int x = 0; x < adiam; ++x )
                        {
                            for( int y = 0; y < adiam; ++y )
                            {
                                int dx = x - radius;
                                int dy = y - radius;
                                if( ( dx * dx + dy * dy ) > rsquared )
                                    buffer.setRGB( x, y, 0xffffff );
                                else
                                    // skip the inside of the lens
                                    y = Math.max( y, adiam - y );
                            }
                        }
                        
                        // The origin already sits at the lens corner in world units; scaling by
                        // inverse shrinks the screen-pixel buffer to world size.
                        g.scale( inverse, inverse );
                        g.drawImage( buffer, 0, 0, adiam, adiam, 
                            0, 0, adiam, adiam, null );
                    }
                }
                
                if( directdrawing )
                {
                    g.clip( lensoval );
                    g.translate( lensbounds.getX(), lensbounds.getY() );
                    drawLensContents( g );
                }
            }

            g.setTransform( oldtransform );
            g.setClip( oldclip );
        }
        
        g.setColor( Color.BLACK );
        // 1.5 screen pixels expressed in world units, so 0.75 at zoom 2.
        g.setStroke( new BasicStroke( (float) ( 1.5 * inverse ) ) );
        g.draw( lensoval );

        g.dispose();
    }
    
    /**
     * Direct path: renders at zoom scale into the oval-clipped graphics, sized as the screen
     * diameter in world units; the last setSize adds 20 screen pixels, in world units, to the
     * height.
     */
    private void drawLensContents( Graphics2D g )
    {
        collectSources();
        Route route = viewer.getRoute();
        
        renderer.setRoute( route );
        
        double border = 20 / viewer.canvas.getZoom();
        renderer.setSize( (int) (2*radius/viewer.canvas.getZoom()), (int) (2*radius/viewer.canvas.getZoom()) );
        renderer.setZoom( scale );
        renderer.moveTo( lens.x, lens.y );
        renderer.setSize( (int) (2*radius/viewer.canvas.getZoom()),(int) (2*radius/viewer.canvas.getZoom()+border) );
        renderer.paintContent( g );
        route.removeView( renderer );
        flushSources();
    }
    
    /**
     * Square around the lens whose half side is radius over zoom; radius 100, zoom 2 and lens
     * (300,200) give x 250, y 150 and side 100.
     */
    public Rectangle2D getLensBounds()
    {
        Rectangle2D.Double dia = new Rectangle2D.Double();
        double rzoom = radius / viewer.canvas.getZoom();
        dia.setFrame( lens.x - rzoom, lens.y - rzoom, 
           2 * rzoom, 2 * rzoom );
        return dia;
    }
    
    /**
     * Pushes every canvas paintable except the one Viewer.getMagnifier returns, adding each to the
     * renderer.
     */
    public void collectSources()
    {
boolean showcursor = Frame.fastPath;
    
        ShapeNode p;
        Collection paintables = viewer.canvas.getPaintables();
        for( Iterator i = paintables.iterator(); i.hasNext();  )
        {
            if( (p = (ShapeNode) i.next() ) == Viewer.getMagnifier(viewer) )
                continue;
            sources.push( p );
            renderer.addShape( p );
        }
    }
    
    public void flushSources()
    {
boolean showcursor = Frame.fastPath;
    
        ShapeNode p;
        while( !sources.isEmpty() )
        {
            p = (ShapeNode) sources.pop();
            renderer.removeShape( p );
        }
    }

    public Rectangle getBounds()
    {
        Rectangle r = new Rectangle();
        r.setFrame( getLensBounds() );
        return r;
    }

    public void setLens(Point aLens) 
    {
        lens = aLens;
    }

    public Point getLens() 
    {
        return lens;
    }

    public int getRadius() 
    {
        return radius;
    }

    public void setRadius(int aRadius) 
    {
        radius = aRadius;
    }

    public double getScale() 
    {
        return scale;
    }

    public void setScale(double aScale) 
    {
        scale = aScale;
    }

    /**
     * Uses a translucent device-compatible image when a device configuration is known, else a
     * plain ARGB image; both keep an alpha channel for the cleared pixels.
     */
    private BufferedImage createBuffer( Graphics2D g, int x, int y )
    {
        GraphicsConfiguration gc = g.getDeviceConfiguration();
        
        if( gc != null )
        {
            return gc.createCompatibleImage( x, y, 
                Transparency.TRANSLUCENT );
        }
        else
        {
            return new BufferedImage( x, y, 
                BufferedImage.TYPE_INT_ARGB );
        }
    }

    private static final int WHITE_RGB = 0xffffff;
}
