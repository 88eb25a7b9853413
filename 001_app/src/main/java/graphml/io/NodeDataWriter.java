package graphml.io;

import app.reflect.CandidateSet;

import java.io.IOException;

/**
 * Writes the ids of an edge's end nodes.
 */
public class NodeDataWriter implements GraphmlWriter {
    public void write(Object o, XmlWriter w) throws IOException {
        CandidateSet edge = (CandidateSet) o;
        // The ids written are the end nodes' indices, since getId returns index.
        w.writeInt("source", edge.source().getId());
        w.writeInt("target", edge.target().getId());
    }
}
