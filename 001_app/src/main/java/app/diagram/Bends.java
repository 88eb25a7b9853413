package app.diagram;

import app.reflect.CandidateList;

/**
 * The control points of an edge, in order from source to target.
 */
public class Bends extends CandidateList {
    /**
     * Adds the point last, as the bend nearest the target.
     */
    public void append(ControlPoint point) {
        add(point);
    }
}
