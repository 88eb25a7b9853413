// Stand-in for the host platform: orders the nodes of a structure view.
package com.intellij.ide.util.treeView.smartTree;

import java.util.Comparator;

public interface Sorter extends TreeAction {
  Sorter[] EMPTY_ARRAY = new Sorter[0];

  /** Orders the nodes by their shown text. */
  Sorter ALPHA_SORTER = new Sorter() {
    @Override
    public Comparator<?> getComparator() {
      return Comparator.comparing((TreeElement element) -> String.valueOf(element.getPresentation().getPresentableText()),
                                  String.CASE_INSENSITIVE_ORDER);
    }

    @Override
    public boolean isVisible() {
      return true;
    }

    @Override
    public ActionPresentation getPresentation() {
      return new ActionPresentationData("Sort Alphabetically", "Sort Alphabetically", null);
    }

    @Override
    public String getName() {
      return "ALPHA_COMPARATOR";
    }
  };

  Comparator<?> getComparator();

  boolean isVisible();
}
