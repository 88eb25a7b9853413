/*
 * Sorter that keeps structure-view nodes in source order and places Rails database-attribute nodes
 * before all others. isVisible returns false, and getPresentation throws instead of supplying
 * toolbar text.
 */
package org.jetbrains.plugins.ruby.ruby.lang.structure;

import com.intellij.ide.structureView.impl.common.PsiTreeElementBase;
import com.intellij.ide.util.treeView.smartTree.ActionPresentation;
import com.intellij.ide.util.treeView.smartTree.Sorter;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.structure.RailsDatabaseAttributesNodeProvider;

public final class RubyNaturalOrderSorter implements Sorter {
  public static final Sorter INSTANCE = new RubyNaturalOrderSorter();
  /**
   * Nodes are keyed first by -1 for attribute nodes and 0 for all others, then by the text offset
   * of their PSI element. Example: an attribute node sorts before a method at offset 10, and a
   * method at offset 10 sorts before one at offset 40. A node without a PSI element gets offset 0
   * and sorts ahead of other nodes with the same first key.
   */
  private static final Comparator<?> COMPARATOR =
    Comparator.comparingInt(it -> it instanceof RailsDatabaseAttributesNodeProvider.AttributeStructureViewElement ? -1 : 0)
      .thenComparingInt(it -> it instanceof PsiTreeElementBase && ((PsiTreeElementBase<?>)it).getElement() != null
                              ? ((PsiTreeElementBase<?>)it).getElement().getTextOffset() : 0);
  private RubyNaturalOrderSorter() {
  }

  @NotNull
  @Override
  public Comparator<?> getComparator() {
    return COMPARATOR;
  }

  @NotNull
  @Override
  public String getName() {
    return "RUBY_NATURAL_ORDER";
  }

  @NotNull
  @Override
  public ActionPresentation getPresentation() {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isVisible() {
    return false;
  }
}
