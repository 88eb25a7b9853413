/*
 * Builds structure view nodes for Minitest spec files, turning describe-style group calls, example
 * calls and before/after blocks into tree nodes. Children are computed by taking the statements of
 * either a group block or a container, keeping only spec calls and containers, and wrapping each
 * one in another element of this class, so the whole tree is built recursively from this one type.
 * Each node's label and icon are chosen by what kind of spec call it is. Anything else falls back
 * to the plain Ruby presentation.
 */
package org.jetbrains.plugins.ruby.testing.testunit.structure;

import com.intellij.icons.AllIcons;
import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.navigation.ItemPresentation;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.structure.RubyStructureViewElement;
import org.jetbrains.plugins.ruby.testing.testunit.runConfigurations.TestUnitUtil;

public class MinitestSpecStructureViewElement extends RubyStructureViewElement {

  public MinitestSpecStructureViewElement(@Nullable RPsiElement element) {
    super(element);
  }

  @Override
  @NotNull
  public Collection<StructureViewTreeElement> getChildrenBase() {
    // Children are read from getElement, while canElementHaveChildren checks getOriginalElement.
    RPsiElement rPsiElement = getElement();
    if (canElementHaveChildren()) {
      List<RPsiElement> elements;
      // A group call keeps its statements inside the block's compound statement, so they are read
      // from there rather than from a container. The cast to RBlockCall depends on this check
      // having passed.
      if (TestUnitUtil.isMinitestExampleGroupBlockCall(rPsiElement)) {
        elements = ((RBlockCall)rPsiElement).getBlock().getCompoundStatement().getStatements();
      }
      else if (rPsiElement instanceof RContainer) {
        elements = ((RContainer)rPsiElement).getStatements();
      }
      else {
        // An element that may have children but is neither a group call nor a container yields no
        // children.
        elements = Collections.emptyList();
      }
      // Filters first and then wraps, so unrelated statements such as plain expressions never
      // become nodes. Each kept element becomes a new node that repeats this logic for its own
      // children.
      return ContainerUtil.map(ContainerUtil.filter(elements,
                                                    MinitestSpecStructureViewElement::isSuitableElement),
                               MinitestSpecStructureViewElement::new);
    }
    return Collections.emptyList();
  }

  @Override
  @NotNull
  public ItemPresentation getPresentation() {
    RPsiElement element = getOriginalElement();
    // Only block calls can get a spec-specific label. The checks run in order group, example,
    // before/after, and the first match decides the presentation.
    if (element instanceof RBlockCall) {
      RBlockCall blockCall = (RBlockCall)element;
      if (TestUnitUtil.isMinitestExampleGroupBlockCall(element)) {
        return getExampleGroupPresentation(blockCall);
      }
      else if (TestUnitUtil.isMinitestExampleBlockCall(element)) {
        return getExamplePresentation(blockCall);
      }
      else if (TestUnitUtil.isMinitestBeforeAfterBlockCall(element)) {
        return getBeforeAfterPresentation(blockCall);
      }
    }
    return super.getPresentation();
  }

  @Override
  protected boolean canElementHaveChildren() {
    RPsiElement rPsiElement = getOriginalElement();
    // A null original element never has children. Group calls are allowed children even where the
    // base class would refuse them.
    return rPsiElement != null && (TestUnitUtil.isMinitestExampleGroupBlockCall(rPsiElement) || super.canElementHaveChildren());
  }

  /**
   * Containers are kept so that classes and modules holding specs still appear and can be
   * expanded.
   */
  private static boolean isSuitableElement(@NotNull RPsiElement rPsiElement) {
    return TestUnitUtil.isMinitestExampleBlockCall(rPsiElement) ||
           TestUnitUtil.isMinitestExampleGroupBlockCall(rPsiElement) ||
           TestUnitUtil.isMinitestBeforeAfterBlockCall(rPsiElement) ||
           rPsiElement instanceof RContainer;
  }

  @NotNull
  private static ItemPresentation getExampleGroupPresentation(@NotNull RBlockCall group) {
    return new ItemPresentation() {
      @Override
      @Nullable
      public String getPresentableText() {
        // Shows the evaluated first argument, for example the text of describe "Foo". This is null
        // when there is no argument or it does not evaluate to a string or symbol.
        return getFirstArgumentString(group);
      }

      @NotNull
      @Override
      public Icon getIcon(boolean unused) {
        return AllIcons.Nodes.TestGroup;
      }
    };
  }

  @NotNull
  private static ItemPresentation getExamplePresentation(@NotNull RBlockCall example) {
    return new ItemPresentation() {
      @Override
      @Nullable
      public String getPresentableText() {
        return getFirstArgumentString(example);
      }

      @NotNull
      @Override
      public Icon getIcon(boolean unused) {
        return AllIcons.Nodes.Test;
      }
    };
  }

  @NotNull
  private static ItemPresentation getBeforeAfterPresentation(@NotNull RBlockCall beforeAfterBlock) {
    return new ItemPresentation() {
      @Override
      @Nullable
      public String getPresentableText() {
        // Shows the command name itself, such as before or after, since these blocks carry no
        // description argument.
        return beforeAfterBlock.getCommand();
      }

      @NotNull
      @Override
      public Icon getIcon(boolean unused) {
        return AllIcons.Nodes.Method;
      }
    };
  }

  @Nullable
  private static String getFirstArgumentString(@NotNull RPossibleCall call) {
    final RPsiElement firstArgument = ContainerUtil.getFirstItem(call.getArguments());
    // Evaluation is skipped when the call has no arguments, giving null.
    return ObjectUtils.doIfNotNull(firstArgument, RubyInterpretUtil::evaluateStringOrSymbolElement);
  }
}
