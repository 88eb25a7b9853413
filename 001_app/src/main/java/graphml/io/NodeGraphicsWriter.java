/*
 * Writes a node frame's geometry as centre x and y plus width and height, with type fixed to
 * rectangle; fill and outline colours are written only when they are set.
 */
package graphml.io;

import app.diagram.Frame;
import app.io.ColorCodec;

import java.io.IOException;

/**
 * Writes a node's box (centre, width, height) and colours.
 */
public class NodeGraphicsWriter implements GraphmlWriter {
    public void write(Object o, XmlWriter w) throws IOException {
        // x and y are the centre of the frame, not its top-left corner.
        Frame frame = (Frame) o;
        w.writeDouble("x", frame.getCenterX());
        w.writeDouble("y", frame.getCenterY());
        w.writeDouble("w", frame.getWidth());
        w.writeDouble("h", frame.getHeight());
        w.writeString("type", "rectangle");
        if (frame.getFillColor() != null) {
            w.writeString("fill", ColorCodec.encode(frame.getFillColor()));
        }
        if (frame.getLineColor() != null) {
            w.writeString("outline", ColorCodec.encode(frame.getLineColor()));
        }
    }
}
