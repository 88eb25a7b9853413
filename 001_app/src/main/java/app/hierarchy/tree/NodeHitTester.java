package app.hierarchy.tree;

import app.diagram.Frame;
import app.diagram.View;

import java.util.HashMap;
import java.util.Map;

/**
 * A copy of a node's frame, shown in a view, whose hits are decided by isHit; its hints tune how it
 * is drawn (such as the group state icon's Alpha).
 */
abstract class NodeHitTester extends Frame {
    private final Frame realizer;
    private final View view;
    private final Map hints = new HashMap();

    NodeHitTester(Frame realizer, View view) {
        // super copies the given frame's state; the frame itself is also kept.
        super(realizer);
        this.realizer = realizer;
        this.view = view;
    }

    public Object getHint(Object key) {
        return hints.get(key);
    }

    public void setHint(Object key, Object value) {
        hints.put(key, value);
    }

    /**
     * Every hit test goes through isHit with this copy, so the copy's state decides.
     */
    public boolean contains(double x, double y) {
        return isHit(this, x, y);
    }

    protected abstract boolean isHit(Frame frame, double x, double y);
}
