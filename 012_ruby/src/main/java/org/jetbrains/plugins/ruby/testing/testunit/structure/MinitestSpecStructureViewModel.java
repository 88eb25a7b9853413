/*
 * Supplies the structure view model for Minitest spec files. It extends the Ruby model so that
 * group calls, example calls and before/after blocks count as suitable elements for the view. The
 * root is a MinitestSpecStructureViewElement over the file, which builds the rest of the tree.
 * Examples and before/after blocks are marked as leaves, and groups always show an expand marker.
 */
package org.jetbrains.plugins.ruby.testing.testunit.structure;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.structure.RubyStructureViewModel;
import org.jetbrains.plugins.ruby.testing.testunit.runConfigurations.TestUnitUtil;

public class MinitestSpecStructureViewModel extends RubyStructureViewModel {
  public MinitestSpecStructureViewModel(@NotNull RFile file, @Nullable final Editor editor) {
    super(file, editor);
  }

  @Override
  protected boolean isSuitable(@NotNull PsiElement element) {
    // Non-Ruby PSI elements are rejected before any cast. Spec calls are accepted first, and
    // anything else is left to the base model's rules.
    return element instanceof RPsiElement && (TestUnitUtil.isMinitestExampleGroupBlockCall((RPsiElement)element) ||
                                              TestUnitUtil.isMinitestExampleBlockCall((RPsiElement)element) ||
                                              TestUnitUtil.isMinitestBeforeAfterBlockCall((RPsiElement)element) ||
                                              super.isSuitable(element));
  }

  @Override
  @NotNull
  public StructureViewTreeElement getRoot() {
    // Wrapping the file itself makes every top-level statement go through the spec-aware child
    // filtering.
    return new MinitestSpecStructureViewElement(getPsiFile());
  }

  @Override
  public boolean isAlwaysLeaf(@NotNull StructureViewTreeElement element) {
    final Object value = element.getValue();
    // Examples and before/after blocks are leaves, so the tree does not try to expand them.
    return value instanceof RPsiElement && (TestUnitUtil.isMinitestExampleBlockCall((RPsiElement)value) ||
                                            TestUnitUtil.isMinitestBeforeAfterBlockCall((RPsiElement)value));
  }

  @Override
  public boolean isAlwaysShowsPlus(@NotNull StructureViewTreeElement element) {
    final Object value = element.getValue();
    // Groups show an expand marker before their children are computed, even if they end up empty.
    return value instanceof RPsiElement && TestUnitUtil.isMinitestExampleGroupBlockCall((RPsiElement)value);
  }

  @Override
  @NotNull
  protected Class[] getSuitableClasses() {
    // Only block calls and containers are considered suitable classes.
    return new Class[] { RBlockCall.class, RContainer.class };
  }
}
