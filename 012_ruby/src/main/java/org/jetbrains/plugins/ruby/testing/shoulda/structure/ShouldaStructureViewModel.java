/*
 * Builds the structure-view model for Shoulda test files by extending the Test::Unit model. It
 * adds plain calls to the PSI classes the view tracks and roots the tree at a Shoulda node for the
 * whole file. It also makes examples and context hooks leaves, while groups always show an expand
 * marker.
 */
package org.jetbrains.plugins.ruby.testing.shoulda.structure;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.openapi.editor.Editor;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.testing.shoulda.ShouldaUtil;
import org.jetbrains.plugins.ruby.testing.testunit.structure.RTUnitStructureViewModel;

public class ShouldaStructureViewModel extends RTUnitStructureViewModel {
  /**
   * The copy is one slot longer than the Test::Unit list; for example, a base list of 3 classes
   * gives 4 here.
   */
  protected final static Class[] SHOULD_SUITABLE_CLASSES = Arrays.copyOf(TUNIT_SUITABLE_CLASSES, TUNIT_SUITABLE_CLASSES.length + 1, Class[].class);
  static {
    // The extra last slot holds RCall, so plain method calls such as "should_" macros are tracked
    // too.
    SHOULD_SUITABLE_CLASSES[TUNIT_SUITABLE_CLASSES.length] = RCall.class;
  }

  public ShouldaStructureViewModel(final RFile psiFile, final @Nullable Editor editor) {
    super(psiFile, editor, true);
  }

  @Override
  protected Class @NotNull [] getSuitableClasses() {
    return SHOULD_SUITABLE_CLASSES;
  }

  @Override
  public @NotNull
  StructureViewTreeElement getRoot() {
    // The root wraps the whole file and is not marked as inherited.
    return new ShouldaStructureViewElement(getPsiFile(), false);
  }

  @Override
  public boolean isAlwaysLeaf(final StructureViewTreeElement element) {
    if (super.isAlwaysLeaf(element)) return true;

    final Object value = element.getValue();
    // Example calls and context before/after hooks never expand, even when they contain blocks.
    return (value instanceof RPossibleCall) && (ShouldaUtil.isExampleCall((RPossibleCall)value) || ShouldaUtil.isContextBeforeAfterCall((RPossibleCall)value));
  }

  @Override
  public boolean isAlwaysShowsPlus(final StructureViewTreeElement element) {
    if (super.isAlwaysShowsPlus(element)) return true;

    final Object value = element.getValue();
    // Example groups always show an expand marker, even before their children have been built.
    return (value instanceof RPossibleCall) && ShouldaUtil.isExampleGroupCall((RPossibleCall)value);
  }
}
