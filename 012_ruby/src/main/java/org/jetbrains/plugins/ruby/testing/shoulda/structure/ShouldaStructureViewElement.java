/*
 * Builds structure-view nodes for Shoulda test files by extending the Test::Unit node. Child PSI
 * comes from a container's statements or from the body of a block call, and each child is first
 * offered to the Test::Unit logic. Shoulda example, group, and context-hook calls and "should_"
 * macro calls are then added as nodes, each with an icon that matches its kind. Child nodes are
 * created as this same class, so the Shoulda rules apply at every level of the tree.
 */
package org.jetbrains.plugins.ruby.testing.shoulda.structure;

import com.intellij.icons.AllIcons;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.structure.RubyStructureViewElement;
import org.jetbrains.plugins.ruby.testing.shoulda.ShouldaUtil;
import org.jetbrains.plugins.ruby.testing.testunit.structure.RTUnitStructureViewElement;

public class ShouldaStructureViewElement extends RTUnitStructureViewElement {
  private static final Logger LOG = Logger.getInstance(ShouldaStructureViewElement.class);

  public ShouldaStructureViewElement(final @Nullable RPsiElement element, final boolean inherited) {
    super(element, inherited);
  }

  @Override
  protected boolean canElementHaveChildren() {
    // Block calls may have children as well as containers, so a nested context block can be
    // expanded.
    return super.canElementHaveChildren() || getElement() instanceof RBlockCall;
  }

  @Override
  protected List<? extends RPsiElement> getElementPsiChildren() {
    final RPsiElement element = getElement();
    if (element instanceof RContainer) {
      return ((RContainer)element).getStatements();
    }
    else
    if (element instanceof RBlockCall) {
      // For a block call, the children are the statements inside its code block's compound
      // statement.
      final RCodeBlock codeBlock = ((RBlockCall)element).getBlock();
      final RCompoundStatement codeBlockCompoundStatement = codeBlock.getCompoundStatement();
      return codeBlockCompoundStatement.getStatements();
    }
    // Elements that are neither containers nor block calls yield an empty list.
    return Collections.emptyList();
  }

  @Override
  protected boolean processPsiChild(final @NotNull RPsiElement child, final @NotNull Collection<RPsiElement> elements) {
    // The Test::Unit handling gets the first chance; if it accepts the child, the Shoulda checks
    // are skipped.
    if (super.processPsiChild(child, elements)) return true;

    if (child instanceof RCall || child instanceof RBlockCall) {
      RPossibleCall possibleCall = (RPossibleCall)child;
      // Recognized example, group, and context-hook calls are added and reported as handled by
      // returning true.
      if (ShouldaUtil.isExampleCall(possibleCall) || ShouldaUtil.isExampleGroupCall(possibleCall) || ShouldaUtil.isContextBeforeAfterCall(possibleCall)) {
        elements.add(child);
        return true;
      }
      // Macro calls are added as nodes too, but the method still returns false for them, unlike
      // the recognized calls above.
      if (canBeShouldaMacros(child)) {
        elements.add(child);
      }
    }
    return false;
  }

  // Calls whose command starts with "should_" are treated as Shoulda macros
  private static boolean canBeShouldaMacros(final RPsiElement psiElement) {
    // Only plain calls are matched, so a block call is never treated as a macro even if its
    // command has the prefix.
    if (psiElement instanceof RCall) {
      final String cmd = ((RCall)psiElement).getCommand();
      if (cmd.startsWith("should_")) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected @NotNull RubyStructureViewElement createTreeElement(final @NotNull RPsiElement psiElement, final boolean inherited) {
    return new ShouldaStructureViewElement(psiElement, inherited);
  }

  @Override
  public @NotNull ItemPresentation getPresentation() {
    final RPsiElement element = getElement();

    // The order of checks sets the icon: examples and macros get the test icon, groups get the
    // test-group icon, and context hooks get the method icon. A call that matches more than one
    // check takes the first.
    if (element instanceof RPossibleCall possibleCall) {
      if (ShouldaUtil.isExampleCall(possibleCall) || canBeShouldaMacros(possibleCall)) {
        return getUpdatedPresentation(element, AllIcons.Nodes.Test);
      }
      else if (ShouldaUtil.isExampleGroupCall(possibleCall)) {
        return getUpdatedPresentation(element, AllIcons.Nodes.TestGroup);
      }
      else if (ShouldaUtil.isContextBeforeAfterCall(possibleCall)) {
        return getUpdatedPresentation(element, AllIcons.Nodes.Method);
      }
    }

    return super.getPresentation();
  }

  /**
   * Keeps only the element's presentable text and pairs it with the given icon, without a location
   * string. A missing presentation is logged with the element's class name and its source text.
   */
  private static ItemPresentation getUpdatedPresentation(final @NotNull RPsiElement value, final @NotNull Icon newIcon) {
    final ItemPresentation presentation = value.getPresentation();
    if (presentation == null) {
      LOG.error("Presentation isn't defined for " + value.getClass().getName() + ".\n" + value.getText());
    }
    return new PresentationData(presentation.getPresentableText(), null, newIcon, null);
  }
}
