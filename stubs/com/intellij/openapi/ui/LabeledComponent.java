// Stand-in for the host platform: LabeledComponent (a component with a label above it).
package com.intellij.openapi.ui;

import java.awt.BorderLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LabeledComponent<C extends JComponent> extends JPanel implements com.intellij.ui.PanelWithAnchor {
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

  /** Where the label goes: a BorderLayout side ("North", "West", ...). */
  public void setLabelLocation(String borderConstraints) {
    remove(myLabel);
    add(myLabel, borderConstraints);
    revalidate();
  }

  private JComponent myAnchor;

  /** The component the label is lined up with, or the label itself. */
  @Override
  public JComponent getAnchor() {
    return myAnchor != null ? myAnchor : myLabel;
  }

  /** Lines the label up with another component: the label takes that component's width. */
  @Override
  public void setAnchor(JComponent anchor) {
    myAnchor = anchor;
    myLabel.setPreferredSize(anchor == null ? null : new java.awt.Dimension(anchor.getPreferredSize().width,
                                                                              myLabel.getPreferredSize().height));
  }
}
