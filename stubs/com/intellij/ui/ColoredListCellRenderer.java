// Stand-in for the host platform: a list renderer that shows the text fragments and icon it is given per item.
package com.intellij.ui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Joins each item's appended fragments into one plain label text, ignoring their attributes,
 * unlike the platform, which draws each fragment styled.
 */
public abstract class ColoredListCellRenderer<T> extends JLabel implements ListCellRenderer<T> {
  private final StringBuilder myText = new StringBuilder();

  protected abstract void customizeCellRenderer(JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus);

  public final void append(String fragment) {
    append(fragment, SimpleTextAttributes.REGULAR_ATTRIBUTES);
  }

  public void append(String fragment, SimpleTextAttributes attributes) {
    myText.append(fragment);
    setText(myText.toString());
  }

  public void append(String fragment, SimpleTextAttributes attributes, boolean isMainText) {
    append(fragment, attributes);
  }

  @Override
  public Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus) {
    myText.setLength(0);
    setText("");
    setIcon(null);
    setToolTipText(null);
    customizeCellRenderer(list, value, index, selected, hasFocus);
    return this;
  }
}
