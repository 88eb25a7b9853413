/*
 * Adds placement data for node labels to the inherited label output: after the label lines, labels
 * with non-empty text get a placement chosen by their model type. Static tables translate byte
 * codes into the names written.
 */
package graphml.io;

import app.diagram.ParentProvider;
import app.geom.Point;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes the placement properties of node labels.
 */
public class NodeRealizerSerializer extends LabelSerializer {
	static public final Map nodeTypeNames;
	public static final Map positionNames;

	public void write(Object o, XmlWriter w) throws IOException {
		super.write(o, w);

		// The object must be both a TextElement, for the superclass, and a ParentProvider;
		// otherwise a cast throws ClassCastException.
		ParentProvider rnr = (ParentProvider) o;

		// The superclass return only ends its own method, so the empty-text check is repeated to
		// keep placement lines out of empty labels.
		if (rnr.getText() == null) return;
		else if (rnr.getText().equals("")) return;

		// Model 4 (free in nodeTypeNames) stores explicit coordinates; models 1 and 5 write only
		// the anchor, and a position with no entry is then written as the quoted string null by
		// writeObject.
		if ((rnr.getModelType() == 4)) {
			Point p = rnr.getLocation();
			w.writeDouble("x", p.x);
			w.writeDouble("y", p.y);
		} else if (rnr.getModelType() == 1
				|| rnr.getModelType() == 5) {
			w.writeObject("anchor", positionNames.get(new Byte(rnr
					.getPosition())));
		} else {

			// Other models write their name, and an anchor only when the position code has an
			// entry.
			w.writeObject("model", nodeTypeNames.get(new Byte(rnr
					.getModelType())));
			Object pos = positionNames.get(new Byte(rnr.getPosition()));

			if (pos != null) {
				w.writeObject("anchor", pos);
			}
		}

		if (rnr.getBorderDistance() != 4.0) {
			w.writeDouble("borderDistance", rnr.getBorderDistance());
		}
	}

	public static String autoSizePolicyName(byte autoSizePolicy) {
		// Policy 0 and any unknown code fall back to content.
		String autoSizeStr = "content";
		switch (autoSizePolicy) {
		case 3:
			autoSizeStr = "node_size";
			break;
		case 2:
			autoSizeStr = "node_height";
			break;
		case 1:
			autoSizeStr = "node_width";
			break;
		case 4:
			autoSizeStr = "none";
			break;
		}
		return autoSizeStr;
	}

	static {
		// Keys are boxed Byte values, so lookups must box a byte as well.
		nodeTypeNames = new HashMap(11);
		nodeTypeNames.put(new Byte((byte) 4), "free");
		nodeTypeNames.put(new Byte((byte) 3), "sides");
		nodeTypeNames.put(new Byte((byte) 0), "corners");
		nodeTypeNames.put(new Byte((byte) 5),
				"eight_pos");
		nodeTypeNames.put(new Byte((byte) 2), "sandwich");
		nodeTypeNames.put(new Byte((byte) 1), "internal");
		nodeTypeNames.put(new Byte((byte) 6),
				"edge_opposite");

		positionNames = new HashMap(23);
		positionNames.put(new Byte((byte) 'l'), "n");
		positionNames.put(new Byte((byte) 'h'), "nw");
		positionNames.put(new Byte((byte) 'i'), "ne");
		positionNames.put(new Byte((byte) 'o'), "w");
		positionNames.put(new Byte((byte) 'n'), "e");
		positionNames.put(new Byte((byte) 'k'), "sw");
		positionNames.put(new Byte((byte) 'm'), "s");
		positionNames.put(new Byte((byte) 'j'), "se");
		positionNames.put(new Byte((byte) 'r'), "anywhere");
		positionNames.put(new Byte((byte) 'd'), "c");
		positionNames.put(new Byte((byte) 'u'), "tl");
		positionNames.put(new Byte((byte) 'f'), "t");
		positionNames.put(new Byte((byte) 'v'), "tr");
		positionNames.put(new Byte((byte) 't'), "r");
		positionNames.put(new Byte((byte) 's'), "l");
		positionNames.put(new Byte((byte) 'w'), "bl");
		positionNames.put(new Byte((byte) 'e'), "b");
		positionNames.put(new Byte((byte) 'x'), "br");
	}
}
