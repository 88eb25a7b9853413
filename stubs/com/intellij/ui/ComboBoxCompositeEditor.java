// Stand-in for the host platform: a combo box editor made of one component that shows the item and more components beside it.
package com.intellij.ui;

import javax.swing.BoxLayout;
import javax.swing.ComboBoxEditor;
import javax.swing.JComponent;
import javax.swing.JPanel;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.function.BiConsumer;

public class ComboBoxCompositeEditor<I, F extends JComponent> implements ComboBoxEditor {
  private final F editorComponent;
  private final JPanel panel = new JPanel();
  private BiConsumer<? super I, ? super F> onSetItem = (item, component) -> {};
  private Object item;

  public ComboBoxCompositeEditor(F editorComponent, JComponent... components) {
    this.editorComponent = editorComponent;
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    panel.add(editorComponent);
    for (JComponent component : components) panel.add(component);
  }

  /** What shows an item set into the editor in the editor component. */
  public ComboBoxCompositeEditor<I, F> onSetItem(BiConsumer<? super I, ? super F> onSetItem) {
    this.onSetItem = onSetItem;
    return this;
  }

  @Override
  public Component getEditorComponent() {
    return panel;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void setItem(Object item) {
    this.item = item;
    onSetItem.accept((I)item, editorComponent);
  }

  @Override
  public Object getItem() {
    return item;
  }

  @Override
  public void selectAll() {
  }

  @Override
  public void addActionListener(ActionListener l) {
  }

  @Override
  public void removeActionListener(ActionListener l) {
  }
}
