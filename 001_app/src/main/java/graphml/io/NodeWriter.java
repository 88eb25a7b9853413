/*
 * Writes one node. It writes the node's id and the text of its frame's label, then the frame
 * inside a graphics element when a graphics writer is set. When a label writer is set, each of the
 * frame's labels follows in its own LabelGraphics element, in index order. The frame is found
 * through the node's graph, which is cast to Route, so the node must belong to a Route.
 */
package graphml.io;

import app.diagram.Frame;
import app.diagram.Route;
import app.reflect.LayoutNodeRef;

import java.io.IOException;

public class NodeWriter implements GraphmlWriter {
  
  private GraphmlWriter labelWriter;
  private GraphmlWriter graphicsWriter;

  public NodeWriter() {
    this(null, null);
  }    
  
  public NodeWriter(GraphmlWriter nodeGraphics, GraphmlWriter labelGraphics) {
    graphicsWriter = nodeGraphics;
    labelWriter = labelGraphics;
  }

  public void write(Object x, XmlWriter out) throws IOException {
    LayoutNodeRef node = (LayoutNodeRef)x;
    Route graph = (Route)node.getHypergraph();
    Frame frame = graph.frameOf(node);
    
    out.writeInt("id", node.getId());
    String label = frame.getLabelText();
    out.writeString("label", label);

    if (graphicsWriter != null) {
      out.beginElement("graphics");
      graphicsWriter.write(frame, out);
      out.endElement();
    }

    if (labelWriter != null) {
      // One LabelGraphics element per label index from 0 to getLabelCount()-1; none when the frame
      // has no labels.
      for (int i = 0; i < frame.getLabelCount(); i++) {
        out.beginElement("LabelGraphics");
        labelWriter.write(frame.getLabel(i), out);
        out.endElement();
      }
    }
  }

  public GraphmlWriter getLabelWriter() {
    return labelWriter;
  }

  public void setLabelWriter(GraphmlWriter c) {
    labelWriter = c;
  }

  public GraphmlWriter getGraphicsWriter() {
    return graphicsWriter;
  }

  public void setGraphicsWriter(GraphmlWriter c) {
    graphicsWriter = c;
  }

}
