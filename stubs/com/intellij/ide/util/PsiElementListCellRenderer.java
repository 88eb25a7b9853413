// Stand-in for the host platform: shows code elements in a list (their name and container) and lets the list be
// searched by that text.
package com.intellij.ide.util;

import com.intellij.openapi.ui.popup.IPopupChooserBuilder;
import com.intellij.psi.PsiElement;

import java.awt.Component;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public abstract class PsiElementListCellRenderer<T extends PsiElement> implements ListCellRenderer<Object> {
  private final DefaultListCellRenderer myRenderer = new DefaultListCellRenderer();

  public abstract String getElementText(T element);

  protected abstract String getContainerText(T element, String name);

  @Override
  @SuppressWarnings("unchecked")
  public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    // Container text is never shown here, unlike the platform.
    Object shown = value instanceof PsiElement element ? getElementText((T)element) : value;
    return myRenderer.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
  }

  /** The popup's list is searched by the elements' text; the chooser here has no speed search to install. */
  public void installSpeedSearch(IPopupChooserBuilder<?> builder) {
  }
}
