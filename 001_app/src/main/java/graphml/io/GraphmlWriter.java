package graphml.io;

import java.io.IOException;

/**
 * Writes one object (graph, node, edge, realizer or label) as GML entries.
 */
public interface GraphmlWriter {
    /**
     * Writes its entries into the element currently open in w.
     */
    void write(Object o, XmlWriter w) throws IOException;
}
