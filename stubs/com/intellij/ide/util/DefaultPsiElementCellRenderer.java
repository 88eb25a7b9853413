// Stand-in for the host platform: shows a code element in a list by its text.
package com.intellij.ide.util;

import com.intellij.psi.PsiElement;
import java.awt.Component;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class DefaultPsiElementCellRenderer implements ListCellRenderer<Object> {
  private final DefaultListCellRenderer myRenderer = new DefaultListCellRenderer();

  @Override
  public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    // Shows the whole source text, where the platform shows the element's name.
    Object shown = value instanceof PsiElement element ? element.getText() : value;
    return myRenderer.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
  }
}
