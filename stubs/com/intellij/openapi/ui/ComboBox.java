// Stand-in for the host platform: a combo box of a given minimum width.
package com.intellij.openapi.ui;

import javax.swing.JComboBox;
import java.awt.Dimension;

public class ComboBox<E> extends JComboBox<E> {
  private final int minimumAndPreferredWidth;

  public ComboBox() {
    this(-1);
  }

  public ComboBox(int width) {
    minimumAndPreferredWidth = width;
  }

  public ComboBox(javax.swing.ComboBoxModel<E> model) {
    super(model);
    minimumAndPreferredWidth = -1;
  }

  @SuppressWarnings("unchecked")
  public E getItem() {
    return (E)getSelectedItem();
  }

  public void setItem(E item) {
    setSelectedItem(item);
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension size = super.getPreferredSize();
    // Only the preferred width is raised; the minimum size stays as JComboBox gives it.
    return minimumAndPreferredWidth < 0 ? size : new Dimension(Math.max(size.width, minimumAndPreferredWidth), size.height);
  }
}
