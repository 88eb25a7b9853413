package app.hierarchy.tree;

import app.diagram.Frame;

/**
 * The realizer of a group or folder node: a shape of the given type, open or folded.
 */
public class Group extends Frame {
    private byte shapeType;
    private boolean folded;

    public Group() {
    }

    /**
     * Copies the frame state through super, then the shape type and folded flag.
     */
    public Group(Group other) {
        super(other);
        shapeType = other.shapeType;
        folded = other.folded;
    }

    /**
     * Returns a Group, so a copied realizer keeps its shape type and folded state.
     */
    public Frame createCopy() {
        return new Group(this);
    }

    /** The size before the node is laid out. */
    public void setInitialSize(double width, double height) {
        setSize(width, height);
    }

    public void setShapeType(byte shapeType) {
        this.shapeType = shapeType;
    }

    public boolean isFolded() {
        return folded;
    }

    public void setFolded(boolean folded) {
        this.folded = folded;
    }
}
