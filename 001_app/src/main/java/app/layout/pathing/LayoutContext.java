package app.layout.pathing;

import app.reflect.CandidateSet;
import java.util.HashMap;
import java.util.Map;

/**
 * The specs of a path layout pass: each edge has the spec set for it, or a free spec (held on
 * neither axis).
 */
final class LayoutContext {
    private final Map specs = new HashMap();

    LayoutContext() {
    }

    void setSpec(CandidateSet edge, NodeSpec spec) {
        this.specs.put(edge, spec);
    }

    NodeSpec specFor(CandidateSet edge) {
        // Setting a spec again for the same edge replaces the earlier one.
        NodeSpec spec = (NodeSpec)this.specs.get(edge);
        // A miss builds a new free spec each time and does not store it.
        return spec != null ? spec : new NodeSpec(null, null);
    }
}
