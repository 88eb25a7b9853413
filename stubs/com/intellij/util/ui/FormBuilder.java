// Stand-in for the host platform: builds a form of labelled rows in a panel.
package com.intellij.util.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FormBuilder {
  private final JPanel myPanel = new JPanel(new GridBagLayout());
  private int myRow;

  public static FormBuilder createFormBuilder() {
    return new FormBuilder();
  }

  public FormBuilder addLabeledComponent(String labelText, JComponent component) {
    GridBagConstraints label = new GridBagConstraints();
    label.gridx = 0;
    label.gridy = myRow;
    label.anchor = GridBagConstraints.WEST;
    label.insets = new Insets(2, 0, 2, 8);
    myPanel.add(new JLabel(labelText), label);
    GridBagConstraints field = new GridBagConstraints();
    field.gridx = 1;
    field.gridy = myRow++;
    field.weightx = 1;
    field.fill = GridBagConstraints.HORIZONTAL;
    myPanel.add(component, field);
    return this;
  }

  public FormBuilder addComponent(JComponent component) {
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = myRow++;
    constraints.gridwidth = 2;
    constraints.weightx = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    myPanel.add(component, constraints);
    return this;
  }

  public JPanel getPanel() {
    return myPanel;
  }
}
