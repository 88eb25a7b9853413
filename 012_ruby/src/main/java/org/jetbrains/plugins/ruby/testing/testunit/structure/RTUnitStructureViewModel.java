/*
 * Extends the Ruby structure model for Test::Unit files. Calls and block calls that are test
 * closures or setup/teardown closures are accepted as suitable elements. The root is an
 * RTUnitStructureViewElement for the file. Closure nodes are shown as leaves, and containers
 * expand automatically. The constructor flag chooses whether RBlockCall is added to the suitable
 * classes.
 */
package org.jetbrains.plugins.ruby.testing.testunit.structure;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.structure.RubyStructureViewModel;
import org.jetbrains.plugins.ruby.testing.testunit.runConfigurations.TestUnitUtil;

public class RTUnitStructureViewModel extends RubyStructureViewModel {
  /**
   * Copies the base array into one that is one slot longer; the static block fills that last slot.
   * For example, if the base array has 5 entries, the copy has 6 and index 5 holds RBlockCall.
   */
  protected static final Class[] TUNIT_SUITABLE_CLASSES = Arrays.copyOf(SUITABLE_CLASSES, SUITABLE_CLASSES.length + 1, Class[].class);
  static {
      TUNIT_SUITABLE_CLASSES[SUITABLE_CLASSES.length] = RBlockCall.class;
  }
  /**
   * Comes from the provider's activesupport check and decides which suitable-class array is
   * returned.
   */
  private final boolean myAllowTestClosureSyntax;

  public RTUnitStructureViewModel(RFile psiFile, @Nullable Editor editor, boolean allowTestClosureSyntax) {
    super(psiFile, editor);
    myAllowTestClosureSyntax = allowTestClosureSyntax;
  }

  @Override
  protected boolean isSuitable(PsiElement element) {
    // The casts are only reached after one of the instanceof checks has passed, because the || and
    // && operators short-circuit.
    return super.isSuitable(element)
           || (((element instanceof RCall) || (element instanceof RBlockCall))
               && (TestUnitUtil.isTestClosureCall((RPossibleCall)element) || TestUnitUtil.isTestClosureSetupTeardownCall((RPossibleCall)element)));
  }

  @NotNull
  public StructureViewTreeElement getRoot() {
    // The root is marked as not inherited and covers the whole file.
    return new RTUnitStructureViewElement(getPsiFile(), false);
  }

  @Override
  public boolean isAlwaysLeaf(StructureViewTreeElement element) {
    if (super.isAlwaysLeaf(element)) return true;
    final Object value = element.getValue();
    // Test closures and setup/teardown closures are shown without children, even if their blocks
    // hold statements.
    return value instanceof RPossibleCall && (TestUnitUtil.isTestClosureCall((RPossibleCall)value) || TestUnitUtil.isTestClosureSetupTeardownCall((RPossibleCall)value));
  }

  @Override
  public boolean isAutoExpand(@NotNull StructureViewTreeElement element) {
    // Any container node expands, in addition to the nodes the base model already expands.
    return super.isAutoExpand(element) || (element.getValue() instanceof RContainer);
  }

  @NotNull
  @Override
  protected Class[] getSuitableClasses() {
    // Without the flag the shared base array is returned, so RBlockCall is not among the suitable
    // classes.
    return myAllowTestClosureSyntax ? TUNIT_SUITABLE_CLASSES : SUITABLE_CLASSES;
  }
}
