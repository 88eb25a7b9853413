package diagram.layout.routing.core;

import diagram.layout.Layouter;

/**
 * A layouter that routes edges: it gives the edges it is asked to route new bends.
 */
public interface Router extends Layouter {
}
