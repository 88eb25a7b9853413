package app.diagram;

import app.geom.Rect2D;
import app.hierarchy.tree.Placeable;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * A node realizer whose drawing, hit tests and handles come from a named configuration of the
 * shared GenericRealizerRegistry. As a Placeable it keeps the insets a group painter leaves free.
 */
public class RealizerUtil extends Frame implements Placeable {
  /**
   * One registry shared by every instance; configuration names are looked up there.
   */
  private static final GenericRealizerRegistry factory = new GenericRealizerRegistry();

  NodeRealizerConfig nodeConfig;
  /**
   * Insets of 15 on each side until setPosition replaces them.
   */
  private Rect2D position = new Rect2D(15.0, 15.0, 15.0, 15.0);

  public RealizerUtil() {
    nodeConfig = factory.getDefaultConfig();
  }

  public RealizerUtil(String configuration) {
    nodeConfig = factory.getConfig(configuration);
  }

  public static GenericRealizerRegistry getFactory() {
    return factory;
  }

  public String getConfiguration() {
    return nodeConfig.name;
  }

  public void setConfiguration(String name) {
    factory.applyConfig(this, name);
  }

  /** Paints the node and its labels, then its handles when it is selected, then its overlay. */
  public void paint(Graphics2D g) {
    // Each part of a configuration may be null and is then skipped, so a configuration may draw
    // nothing at all.
    if (nodeConfig.realizerConfigH != null) {
      nodeConfig.realizerConfigH.visitBounds(this, new Rectangle2D.Double(getX(), getY(), getWidth(), getHeight()));
    }
    if (nodeConfig.nodeRealizerConfigA != null) {
      nodeConfig.nodeRealizerConfigA.paint(this, g);
    }
    paintLabels(g);
    if (isSelected() && nodeConfig.realizerConfigC != null) {
      nodeConfig.realizerConfigC.paintHotSpots(this, g);
    }
    // The overlay comes last, over the labels and the handles.
    if (nodeConfig.nodeRealizerConfigA != null) {
      nodeConfig.nodeRealizerConfigA.paintOverlay(this, g);
    }
  }

  public boolean contains(double x, double y) {
    if (nodeConfig.realizerConfigE != null) {
      return nodeConfig.realizerConfigE.containsPoint(this, x, y);
    }
    // Without a hit test of its own in the configuration, the frame's own test decides.
    return super.contains(x, y);
  }

  /** The handle at the point, 0 to 7, or 8 for none. */
  public byte hotSpotHit(double x, double y) {
    // 8 means no handle, which is also the answer when the configuration has no handle finder.
    return nodeConfig.realizerConfigD == null ? 8 : nodeConfig.realizerConfigD.findHandleAt(this, x, y);
  }

  public Rectangle2D getBounds() {
    return new Rectangle2D.Double(getX(), getY(), getWidth(), getHeight());
  }

  public void setPosition(Rect2D insets) {
    position = insets;
  }

  public Rect2D getPosition() {
    return position;
  }

  /** The size is the frame's own; a configuration brings no size of its own. */
  void updateSize() {
  }

  /** Labels are placed when painted: nothing is cached to lay out again. */
  void updateLayout() {
  }
}
