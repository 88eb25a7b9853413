// Stand-in for the host platform: LabeledComponent (a component with a label above it).
package com.intellij.openapi.ui;

import java.awt.BorderLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LabeledComponent<C extends JComponent> extends JPanel {
  private final JLabel myLabel = new JLabel();
  private C myComponent;

  public LabeledComponent() {
    super(new BorderLayout());
    add(myLabel, BorderLayout.NORTH);
  }

  public static <C extends JComponent> LabeledComponent<C> create(C component, String text) {
    LabeledComponent<C> labeled = new LabeledComponent<>();
    labeled.setComponent(component);
    labeled.setText(text);
    return labeled;
  }

  public void setComponent(C component) {
    if (myComponent != null) remove(myComponent);
    myComponent = component;
    add(component, BorderLayout.CENTER);
  }

  public C getComponent() {
    return myComponent;
  }

  public void setText(String text) {
    myLabel.setText(text);
  }
}
