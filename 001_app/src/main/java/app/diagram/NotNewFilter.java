/*
 * Data provider whose getBool is true for an edge only when neither its source nor its target is
 * in the new-node set.
 */
package app.diagram;

import app.reflect.CandidateSet;
import app.util.DataProviderAdapter;

import java.util.HashSet;

class NotNewFilter extends DataProviderAdapter {

    private final HashSet newNodes;
    private final NewNodeTracker owner;
    
    NotNewFilter(NewNodeTracker tracker, HashSet newNodes) {
        owner = tracker;
        this.newNodes = newNodes;
    }

    public boolean getBool(Object o) {
        CandidateSet e = (CandidateSet) o;
        return !newNodes.contains(e.getSource()) && !newNodes.contains(e.getTarget());
    }
    
}
