// Stand-in for the host platform: a panel split in two at a proportion, side by side or one above the other, telling
// listeners when the proportion or the orientation changes.
package com.intellij.openapi.ui;

import com.intellij.openapi.Disposable;

import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class Splitter extends JPanel implements Disposable {
  public static final String PROP_PROPORTION = "proportion";
  public static final String PROP_ORIENTATION = "orientation";

  private float myProportion;
  private boolean myVerticalSplit;
  private JComponent myFirstComponent;
  private JComponent mySecondComponent;

  public Splitter() {
    this(false);
  }

  public Splitter(boolean vertical) {
    this(vertical, 0.5f);
  }

  public Splitter(boolean vertical, float proportion) {
    super(layout(vertical));
    myVerticalSplit = vertical;
    myProportion = proportion;
  }

  private static GridLayout layout(boolean vertical) {
    // Both sides always get equal halves: the proportion is stored and fired but never applied,
    // unlike the platform's Splitter.
    return new GridLayout(vertical ? 2 : 1, vertical ? 1 : 2);
  }

  public JComponent getFirstComponent() {
    return myFirstComponent;
  }

  /** Puts [component] on the first side (left, or top), in place of the one there; null leaves the side empty. */
  public void setFirstComponent(JComponent component) {
    if (myFirstComponent == component) return;
    if (myFirstComponent != null) remove(myFirstComponent);
    myFirstComponent = component;
    if (component != null) add(component, 0);
  }

  public JComponent getSecondComponent() {
    return mySecondComponent;
  }

  /** Puts [component] on the second side (right, or bottom), in place of the one there; null leaves the side empty. */
  public void setSecondComponent(JComponent component) {
    if (mySecondComponent == component) return;
    if (mySecondComponent != null) remove(mySecondComponent);
    mySecondComponent = component;
    if (component != null) add(component);
  }

  /** True when the sides are one above the other. */
  public boolean getOrientation() {
    return myVerticalSplit;
  }

  public boolean isVertical() {
    return myVerticalSplit;
  }

  public void setOrientation(boolean verticalSplit) {
    boolean old = myVerticalSplit;
    if (old == verticalSplit) return;
    myVerticalSplit = verticalSplit;
    setLayout(layout(verticalSplit));
    firePropertyChange(PROP_ORIENTATION, old, verticalSplit);
  }

  public float getProportion() {
    return myProportion;
  }

  public void setProportion(float proportion) {
    float old = myProportion;
    myProportion = proportion;
    firePropertyChange(PROP_PROPORTION, old, proportion);
  }

  @Override
  public void dispose() {
    removeAll();
    myFirstComponent = null;
    mySecondComponent = null;
  }
}
