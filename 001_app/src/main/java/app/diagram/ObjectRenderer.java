/*
 * Contract for painting nodes and frame edges and exposing the Renderer used.
 */
package app.diagram;

import java.awt.Graphics2D;

interface ObjectRenderer {

  Renderer getRenderer();
  void paintNode(Graphics2D g, RealizerContext node);
  void paintEdge(Graphics2D g, Frame edge);
}
