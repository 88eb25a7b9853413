// Stand-in for the host platform: a list renderer showing one text per item.
package com.intellij.ui;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import java.awt.Component;
import java.util.function.Function;

public abstract class SimpleListCellRenderer<T> implements ListCellRenderer<T> {
  private final DefaultListCellRenderer delegate = new DefaultListCellRenderer();

  public static <T> SimpleListCellRenderer<T> create(String nullValue, Function<? super T, String> getText) {
    return new SimpleListCellRenderer<>() {
      @Override
      public String getText(T value) {
        return value == null ? nullValue : getText.apply(value);
      }
    };
  }

  public abstract String getText(T value);

  @Override
  public Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean selected, boolean focused) {
    return delegate.getListCellRendererComponent(list, getText(value), index, selected, focused);
  }
}
