package app.diagram;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;

/**
 * A printed page's decorations (titles, footers): elements laid out against the page format and
 * graphics of the page being printed.
 */
public class MemberSet implements Printable {
    /** The graphics of the page being printed. */
    Graphics2D graphics;
    /**
     * Null until the first page is printed.
     */
    PageFormat pageFormat;
    /** Shift of an element by this part of its width (0 left, 0.5 centred, 1 right). */
    double xAlign;
    /** Shift of an element by this part of the imageable height. */
    double yAlign;
    /** Part of the imageable width an element spans. */
    double widthFactor = 1.0;
    private final List<SelectionPainter> elements = new ArrayList<>();

    public void add(SelectionPainter element) {
        elements.add(element);
        // The element is told of the set as soon as it is added, so graphics and pageFormat may
        // still be null then.
        element.notifySelected(this);
    }

    public void setAlignment(double xAlign, double yAlign, double widthFactor) {
        this.xAlign = xAlign;
        this.yAlign = yAlign;
        this.widthFactor = widthFactor;
    }

    /** Paints every element on each page. */
    public int print(Graphics g, PageFormat format, int pageIndex) {
        // Both fields are set before painting, so elements read the current page through this set.
        graphics = (Graphics2D) g;
        pageFormat = format;
        for (SelectionPainter element : elements) {
            // Painted in the order added; later elements draw over earlier ones.
            element.paint(graphics);
        }
        return PAGE_EXISTS;
    }
}
