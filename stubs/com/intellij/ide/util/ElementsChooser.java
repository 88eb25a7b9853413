// Stand-in for the host platform: a list of elements, each shown by its text, that can be marked (checked) and selected.
package com.intellij.ide.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionListener;

public class ElementsChooser<T> extends JPanel {
  private final boolean myElementsCanBeMarked;
  private final DefaultListModel<T> myModel = new DefaultListModel<>();
  private final JList<T> myList = new JList<>(myModel);
  private final Map<T, Boolean> myMarks = new LinkedHashMap<>();
  private final List<ElementsMarkListener<T>> myMarkListeners = new ArrayList<>();

  public ElementsChooser(boolean elementsCanBeMarked) {
    super(new BorderLayout());
    myElementsCanBeMarked = elementsCanBeMarked;
    myList.setCellRenderer(new DefaultListCellRenderer() {
      @Override
      @SuppressWarnings("unchecked")
      public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        String text = getItemText((T)value);
        // Marks show as a "[x] " or "[ ] " prefix on the item text, where the host platform shows
        // a check-box column in a table.
        if (myElementsCanBeMarked) text = (isElementMarked((T)value) ? "[x] " : "[ ] ") + text;
        return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
      }
    });
    add(new JScrollPane(myList), BorderLayout.CENTER);
  }

  protected String getItemText(T value) {
    return String.valueOf(value);
  }

  public void addElement(T element, boolean isMarked) {
    myModel.addElement(element);
    myMarks.put(element, isMarked);
  }

  public void removeElement(T element) {
    myModel.removeElement(element);
    myMarks.remove(element);
  }

  public void clear() {
    myModel.clear();
    myMarks.clear();
  }

  public int getElementCount() {
    return myModel.size();
  }

  public T getElementAt(int index) {
    return myModel.get(index);
  }

  public boolean isElementMarked(T element) {
    return Boolean.TRUE.equals(myMarks.get(element));
  }

  public void setElementMarked(T element, boolean marked) {
    if (!myMarks.containsKey(element) || isElementMarked(element) == marked) return;
    myMarks.put(element, marked);
    for (ElementsMarkListener<T> listener : myMarkListeners) listener.elementMarkChanged(element, marked);
    myList.repaint();
  }

  public T getSelectedElement() {
    return myList.getSelectedValue();
  }

  public void selectElements(List<? extends T> elements) {
    myList.clearSelection();
    for (T element : elements) {
      int index = myModel.indexOf(element);
      if (index >= 0) myList.addSelectionInterval(index, index);
    }
  }

  public void addListSelectionListener(ListSelectionListener listener) {
    myList.addListSelectionListener(listener);
  }

  public void addElementsMarkListener(ElementsMarkListener<T> listener) {
    myMarkListeners.add(listener);
  }

  public void refresh() {
    myList.repaint();
  }

  @FunctionalInterface
  public interface ElementsMarkListener<T> {
    void elementMarkChanged(T element, boolean isMarked);
  }
}
