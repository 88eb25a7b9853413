/*
 * Writes an edge's drawing data as a nested graphics element: the realizer's colour as fill, then
 * a Line element with one point per bend, in bend order. Edges whose graph is not a SelectionModel
 * are skipped, and nothing is written for them.
 */
package graphml.io;

import app.diagram.RealizerContext;
import app.diagram.SelectionModel;
import app.geom.Point;
import app.io.ColorCodec;
import app.reflect.CandidateSet;

import java.io.IOException;
import java.util.List;

/**
 * Writes an edge's colour and bends, for edges of a drawable graph.
 */
public class EdgeDataWriter implements GraphmlWriter {
    public void write(Object o, XmlWriter w) throws IOException {
        CandidateSet edge = (CandidateSet) o;
        if (!(edge.getGraph() instanceof SelectionModel)) {
            return;
        }
        RealizerContext realizer = ((SelectionModel) edge.getGraph()).getEdgeRealizer(edge);
        w.beginElement("graphics");
        w.writeString("fill", ColorCodec.encode(realizer.getColor()));
        List bends = realizer.getBends();
        // An edge with no bends gets no Line element, only its fill.
        if (!bends.isEmpty()) {
            w.beginElement("Line");
            for (int i = 0; i < bends.size(); i++) {
                Point bend = (Point) bends.get(i);
                w.beginElement("point");
                w.writeDouble("x", bend.x);
                w.writeDouble("y", bend.y);
                w.endElement();
            }
            w.endElement();
        }
        w.endElement();
    }
}
