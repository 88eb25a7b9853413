// Stand-in for the host platform: a panel split in two at a proportion, telling listeners when it changes.
package com.intellij.openapi.ui;

import com.intellij.openapi.Disposable;

import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class Splitter extends JPanel implements Disposable {
  public static final String PROP_PROPORTION = "proportion";

  private float myProportion;

  public Splitter(boolean vertical, float proportion) {
    super(new GridLayout(vertical ? 2 : 1, vertical ? 1 : 2));
    myProportion = proportion;
  }

  public void setFirstComponent(JComponent component) {
    add(component, 0);
  }

  public void setSecondComponent(JComponent component) {
    add(component);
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
  }
}
