package app.diagram;

import app.reflect.Hypergraph;
import app.reflect.IntMap;
import app.reflect.Labeling;
import app.reflect.SegmentFlags;

import java.util.HashMap;
import java.util.Map;

/**
 * A root graph and the graphs copied out of it, with the maps kept on each graph that tie its
 * elements to those of the root: node maps under the id keys, edge maps under the flag keys.
 */
final class GraphHost {
	private static final Object NODE_ID_KEY = "GraphHost.nodeId";
	private static final Object EDGE_ID_KEY = "GraphHost.nodeIdReverse";
	private static final Object FLAG_KEY = "GraphHost.edgeId";
	private static final Object REVERSE_FLAG_KEY = "GraphHost.edgeIdReverse";

	private final Hypergraph root;
	/**
	 * Graph to (key to map), filled on first use and never cleared.
	 */
	private final Map labelings = new HashMap();

	GraphHost(Hypergraph root) {
		this.root = root;
	}

	static Hypergraph rootGraph(GraphHost host) {
		return host.root;
	}

	/** The graph's map under the key, made empty on first use. */
	static Labeling labeling(GraphHost host, Hypergraph graph, Object key) {
		Map byKey = (Map) host.labelings.get(graph);
		if (byKey == null) {
			byKey = new HashMap();
			host.labelings.put(graph, byKey);
		}
		Labeling labeling = (Labeling) byKey.get(key);
		if (labeling == null) {
			// Keys are compared by identity, so only the two flag key objects get SegmentFlags.
			// Any other key, even an equal string, gets an IntMap.
			labeling = key == FLAG_KEY || key == REVERSE_FLAG_KEY ? new SegmentFlags() : new IntMap();
			byKey.put(key, labeling);
		}
		return labeling;
	}

	static Object nodeIdKey() {
		return NODE_ID_KEY;
	}

	static Object edgeIdKey() {
		return EDGE_ID_KEY;
	}

	static Object flagKey() {
		return FLAG_KEY;
	}

	static Object reverseFlagKey() {
		return REVERSE_FLAG_KEY;
	}
}
