// Stand-in for the host platform: CollectionComboBoxModel (a combo box model over a list, with a selected item).
package com.intellij.ui;

import java.util.List;
import java.util.Vector;
import javax.swing.DefaultComboBoxModel;

public class CollectionComboBoxModel<T> extends DefaultComboBoxModel<T> {
  /** The items, the first selected. */
  public CollectionComboBoxModel(List<T> items) {
    // Copies the items, so later changes to the list go unseen, unlike the platform's model, which
    // keeps the list.
    super(new Vector<>(items));
  }

  public CollectionComboBoxModel(List<T> items, T selection) {
    super(new Vector<>(items));
    setSelectedItem(selection);
  }
}
