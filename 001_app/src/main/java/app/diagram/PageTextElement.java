package app.diagram;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;

/**
 * <p>Abstract base of text elements: holds the text, font, color,
 * owner and bounding box shared by its subclasses. </p>
 */
public abstract class PageTextElement implements ShapeNode, SelectionPainter
{
    /**
     * Set by both setParent and notifySelected, which do the same thing.
     */
    MemberSet owner;
    
    String text;
    Font font;
    Color color;

    /**
     * Kept in double precision; getBounds rounds it outward to integers.
     */
    Rectangle2D.Double bounds;
    
    /**
     * Never set by this class, so it stays null until a subclass assigns it.
     */
    TextLayout layout;
    
    /** Creates a new empty PageTextElement */
    public PageTextElement()
    {
        // A new element has empty text, 24-point plain Dialog, black, and zero-size bounds until
        // updateLayout runs.
        text = "";
        font = new Font( "Dialog", Font.PLAIN, 24 );
        color = Color.black;

        bounds = new Rectangle2D.Double();
    }
    
    /**
     * Has the same effect as notifySelected; the owner is what subclasses lay out against.
     */
    public void setParent(MemberSet aPage)
    {
        owner = aPage;
    }
  
    /** 
     * Paints the element on the given graphics context. 
     */
    public abstract void paint(Graphics2D g);

    /** Returns the bounding rectangle of the element. */
    public Rectangle getBounds()
    {
        // the layout object may be dependent on the current
        // rendering context, therefore we have to update
        // it before we can get a valid bounding box
        updateLayout();
        // Returns the integer rectangle enclosing the bounds: (0.5, 0.5, 10, 10) gives (0, 0, 11,
        // 11).
        return bounds.getBounds(); 
    }
    
    /**
     * Must set bounds; getBounds calls it on every use, so it should be cheap.
     */
    abstract void updateLayout();

    public Font getFont()
    {
        return font;
    }
    
    public void setFont(Font aFont )
    {
        // Does not refresh the bounds. The next getBounds call does that through updateLayout.
        font = aFont;
    }
    
    public MemberSet getOwner()
    {
        return owner;
    }
    
    /**
     * Same effect as setParent.
     */
    public void notifySelected(MemberSet aPage)
    {
        owner = aPage;
    }

    public String getText()
    {
        return text;
    }
    
    /**
     * null is accepted; PrintedTextElement treats it like empty text.
     */
    public void setText(String aText)
    {
        // The bounds follow the new text only once getBounds next calls updateLayout.
        text = aText;
    }
    
    
    public Color getColor()
    {
        return color;
    }
    
    public void setColor(Color aColor)
    {
        color = aColor;
    }

}
