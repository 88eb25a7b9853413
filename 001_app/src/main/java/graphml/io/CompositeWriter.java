package graphml.io;

import java.io.IOException;

/**
 * Runs its writers one after the other on the same object.
 */
public class CompositeWriter implements GraphmlWriter {
    private final GraphmlWriter[] writers;

    public CompositeWriter(GraphmlWriter... writers) {
        this.writers = writers;
    }

    public void write(Object o, XmlWriter w) throws IOException {
        // The writers run in array order; an IOException from one stops the rest, and an empty
        // array writes nothing.
        for (GraphmlWriter writer : writers) {
            writer.write(o, w);
        }
    }
}
