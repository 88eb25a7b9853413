package app.diagram;

import app.reflect.Hypergraph;

/**
 * Tells the graphs a walk may go on to from the ones it is filtered against.
 */
interface GraphFilter {
    boolean isOtherNode(Hypergraph node);
}
