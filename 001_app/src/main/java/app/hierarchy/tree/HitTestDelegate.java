package app.hierarchy.tree;

import app.diagram.Frame;
import app.diagram.View;

/**
 * Helper class that offers the means for hit testing with the associated realizer instance.
 */
class HitTestDelegate extends NodeHitTester {
    //~ Instance fields ----------------------------------------------------------------------------

    private final GroupNodePainter painter;

    //~ Constructors -------------------------------------------------------------------------------

    /**
     * Creates a new HitTestDelegate object.
     */
    HitTestDelegate(GroupNodePainter painter, Frame realizer, View supernode) {
        // Hit decisions come from the painter. The realizer and view go only to the superclass.
        super(realizer, supernode);
        this.painter = painter;
    }

    //~ Methods ------------------------------------------------------------------------------------

    /*
    * Delegates the hit test to the painter.
    */
    protected boolean isHit(Frame rx, double ox, double oy) {
        return painter.isHit(rx, ox, oy);
    }
}
