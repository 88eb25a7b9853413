/*
 * Builds one node of the Test::Unit structure tree. Its children come from a container's
 * statements. A child the base class rejects is still kept if it is a call or block call that
 * TestUnitUtil recognises as a test closure or a setup/teardown closure. New children are created
 * as this same class, so these rules reach every level. Presentation is overridden to give test
 * closures and public unit-test methods a test icon and setup/teardown closures a method icon; all
 * other elements fall back to the base presentation.
 */
package org.jetbrains.plugins.ruby.testing.testunit.structure;

import com.intellij.icons.AllIcons;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Pair;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.structure.RubyStructureViewElement;
import org.jetbrains.plugins.ruby.testing.testunit.runConfigurations.TestUnitUtil;

public class RTUnitStructureViewElement extends RubyStructureViewElement {
  private static final Logger LOG = Logger.getInstance(RTUnitStructureViewElement.class);

  public RTUnitStructureViewElement(@Nullable RPsiElement element, boolean inherited) {
    super(element, inherited);
  }

  @Override
  protected List<? extends RPsiElement> getElementPsiChildren() {
    // Only container elements have children; any other element, including a null one, gets an
    // empty list.
    final RPsiElement element = getElement();
    return (element instanceof RContainer) ? ((RContainer)element).getStatements() : Collections.emptyList();
  }

  @Override
  protected boolean processPsiChild(@NotNull RPsiElement child, @NotNull Collection<RPsiElement> elements) {
    // The base class decides first, and only children it rejects are tested against the closure
    // rules here.
    if (!super.processPsiChild(child, elements)) {
      if (child instanceof RCall || child instanceof RBlockCall) {
        // Both accepted kinds are handled through the RPossibleCall interface that the
        // TestUnitUtil checks take.
        final RPossibleCall possibleCall = (RPossibleCall)child;
        if (TestUnitUtil.isTestClosureCall(possibleCall) || TestUnitUtil.isTestClosureSetupTeardownCall(possibleCall)) {
          elements.add(child);
          // Returning true reports the child as accepted, the same way a base-class acceptance
          // does.
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @NotNull
  @Override
  protected RubyStructureViewElement createTreeElement(@NotNull RPsiElement psiElement, boolean inherited) {
    // Children are built as this class rather than the base element, so nested containers also
    // keep test closures.
    return new RTUnitStructureViewElement(psiElement, inherited);
  }
  @NotNull
  @Override
  public ItemPresentation getPresentation() {
    final RPsiElement element = getElement();
    if (element instanceof RPossibleCall) {
      // Both entries of the pair always hold the same icon, and only the second is used for the
      // node.
      Pair<Icon, Icon> openedAndCloseIcons = null;
      RPossibleCall possibleCall = (RPossibleCall)element;
      if (TestUnitUtil.isTestClosureCall(possibleCall)) {
        openedAndCloseIcons = Pair.create(AllIcons.Nodes.Test, AllIcons.Nodes.Test);
      }
      else if (TestUnitUtil.isTestClosureSetupTeardownCall(possibleCall)) {
        openedAndCloseIcons = Pair.create(AllIcons.Nodes.Method, AllIcons.Nodes.Method);
      }
      if (openedAndCloseIcons != null) {
        ItemPresentation presentation = getPresentation(element);
        // The node keeps the element's own text, shows no location string, and uses the chosen
        // icon.
        return new PresentationData(presentation.getPresentableText(), null, openedAndCloseIcons.second, null);
      }
    }
    else if (element instanceof RMethod) {
      final RMethod method = (RMethod)element;
      // Both conditions must hold: a method recognised as a unit test but not public falls through
      // to the base presentation.
      if (TestUnitUtil.isUnitTestMethod(method) && (method.getVisibility() == Visibility.PUBLIC)) {
        ItemPresentation presentation = getPresentation(element);
        Icon icon = AllIcons.Nodes.Test;
        return new PresentationData(presentation.getPresentableText(), null, icon, null);
      }
    }
    return super.getPresentation();
  }



  /**
   * Logs an error with the element's class name and source text when the element has no
   * presentation, then returns the result unchanged.
   */
  private static ItemPresentation getPresentation(final RPsiElement value) {
    final ItemPresentation presentation = value.getPresentation();
    if (presentation == null) {
      LOG.error("Presentation isn't defined for " + value.getClass().getName() + ".\n" + value.getText());
    }
    return presentation;
  }
}
