/*
 * Holds several node realizers and forwards box, selection, colour, label and hit-test calls to
 * the current one, using its own inherited state only while none is current. The first realizer
 * added becomes current; switching moves the new one onto the old one's centre unless
 * disconnected, so the node appears to stay in place while its look changes.
 */
package app.diagram;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * A node realizer that holds several realizers and shows one of them, the current one: box,
 * selection, fill and line colour and labels are read from it and set on it.
 */
public class ProxyRealizer extends Frame {
  /**
   * Only the current realizer is read and changed; the others keep their own box, colours and
   * labels until made current.
   */
  private final List realizers = new ArrayList();
  private Frame current;
  private boolean disconnected;

  public ProxyRealizer() {
  }

  public ProxyRealizer(Frame initial) {
    addRealizer(initial);
  }

  public void addRealizer(Frame realizer) {
    realizers.add(realizer);
    // Later additions do not change the current realizer.
    if (current == null) {
      current = realizer;
    }
  }

  public Frame getRealizer(int index) {
    return (Frame) realizers.get(index);
  }

  /** Makes one of the held realizers current; unless disconnected it takes the place of the one shown before. */
  public void setCurrentRealizer(Frame realizer) {
    // Nothing is moved when no realizer was current, or the same one is set again; e.g. an old
    // centre of (50, 30) puts the new one's centre there whatever its size, by setCenter.
    if (current != null && current != realizer && !disconnected) {
      realizer.setCenter(current.getCenterX(), current.getCenterY());
    }
    current = realizer;
  }

  /** Whether a realizer made current keeps its own place instead of taking the one shown before. */
  public boolean isDisconnected() {
    return disconnected;
  }

  public void setDisconnected(boolean disconnected) {
    this.disconnected = disconnected;
  }

  public Frame getCurrentRealizer() {
    return current;
  }

  public Frame getDelegate() {
    return current;
  }

  public double getX() {
    return current == null ? super.getX() : current.getX();
  }

  public double getY() {
    return current == null ? super.getY() : current.getY();
  }

  public double getWidth() {
    return current == null ? super.getWidth() : current.getWidth();
  }

  public double getHeight() {
    return current == null ? super.getHeight() : current.getHeight();
  }

  /**
   * Built from the forwarded box, so it follows the current realizer: x 10 and width 40 give 30.
   */
  public double getCenterX() {
    return getX() + getWidth() / 2.0;
  }

  public double getCenterY() {
    return getY() + getHeight() / 2.0;
  }

  public void setLocation(double x, double y) {
    if (current == null) {
      super.setLocation(x, y);
    } else {
      current.setLocation(x, y);
    }
  }

  public void setSize(double width, double height) {
    if (current == null) {
      super.setSize(width, height);
    } else {
      current.setSize(width, height);
    }
  }

  public boolean isSelected() {
    return current == null ? super.isSelected() : current.isSelected();
  }

  public void setSelected(boolean selected) {
    if (current == null) {
      super.setSelected(selected);
    } else {
      current.setSelected(selected);
    }
  }

  public Color getFillColor() {
    return current == null ? super.getFillColor() : current.getFillColor();
  }

  public void setFillColor(Color color) {
    if (current == null) {
      super.setFillColor(color);
    } else {
      current.setFillColor(color);
    }
  }

  public Color getLineColor() {
    return current == null ? super.getLineColor() : current.getLineColor();
  }

  public void setLineColor(Color color) {
    if (current == null) {
      super.setLineColor(color);
    } else {
      current.setLineColor(color);
    }
  }

  public int getLabelCount() {
    return current == null ? super.getLabelCount() : current.getLabelCount();
  }

  /**
   * Label indices refer to the current realizer's own labels, so the same index can name another
   * label after a switch.
   */
  public ParentProvider getLabel(int index) {
    return current == null ? super.getLabel(index) : current.getLabel(index);
  }

  public ParentProvider addLabel() {
    return current == null ? super.addLabel() : current.addLabel();
  }

  public boolean contains(double x, double y) {
    return current == null ? super.contains(x, y) : current.contains(x, y);
  }
}
