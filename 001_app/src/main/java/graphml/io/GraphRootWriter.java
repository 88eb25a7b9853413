/*
 * Writes a graph's body: a directed flag of 1, then each node in its own node element, then each
 * edge in an edge element. The writers set beforehand fill in the content of each element.
 */
package graphml.io;

import app.reflect.EdgeIterator;
import app.reflect.Hypergraph;
import app.reflect.NodeCursor;

import java.io.IOException;

/**
 * Writes the body of a graph: a "node" element per node, then an "edge" element per edge.
 */
public class GraphRootWriter implements GraphmlWriter {
    private GraphmlWriter nodeWriter;
    private GraphmlWriter edgeWriter;

    public void setNodeWriter(GraphmlWriter writer) {
        nodeWriter = writer;
    }

    public void setEdgeWriter(GraphmlWriter writer) {
        edgeWriter = writer;
    }

    public void write(Object o, XmlWriter w) throws IOException {
        Hypergraph graph = (Hypergraph) o;
        w.writeInt("directed", 1);
        // Both writers must be set first; a null one fails with NullPointerException at the first
        // node or edge.
        for (NodeCursor c = graph.nodes(); c.hasNext(); c.advance()) {
            w.beginElement("node");
            nodeWriter.write(c.current(), w);
            w.endElement();
        }
        for (EdgeIterator c = graph.edges(); c.hasNext(); c.advance()) {
            w.beginElement("edge");
            edgeWriter.write(c.current(), w);
            w.endElement();
        }
    }
}
