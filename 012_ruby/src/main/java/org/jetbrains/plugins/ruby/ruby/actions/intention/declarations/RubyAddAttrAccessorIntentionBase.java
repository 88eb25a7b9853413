/*
 * Holds the shared logic for intentions that add accessors for the instance variable under the
 * caret. isAvailable filters the caret position and then asks the subclass, through
 * hasSuchAccessor, whether matching accessors already exist. invoke takes the subclass's handler
 * from getHandler and inserts an accessor named after the variable into the enclosing class.
 * hasAccessor is the helper that subclasses use to match the reference against a class's reader or
 * writer symbols.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.declarations;

import com.intellij.codeInsight.intention.BaseElementAtCaretIntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.actions.generate.RubyGeneratePropertyHandler;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RInstanceVariable;

public abstract class RubyAddAttrAccessorIntentionBase extends BaseElementAtCaretIntentionAction {

  @Override
  public boolean isAvailable(final @NotNull Project project, final @NotNull Editor editor, final @NotNull PsiElement element) {

    final PsiElement parent = element.getParent();
    if (!(parent instanceof RInstanceVariable)) return false;

    final RContainer container = ((RInstanceVariable)parent).getParentContainer();
    // Only instance methods qualify; a variable in a singleton method, or whose container is not a
    // method at all, gets no offer.
    if (!(container instanceof RMethod) || container instanceof RSingletonMethod) return false;

    final RClass rClass = PsiTreeUtil.getParentOfType(element, RClass.class);
    final PsiReference reference = parent.getReference();

    // A variable without a reference cannot be matched against existing accessors, so it counts as
    // having none and the action is offered.
    return rClass != null && (reference == null || !hasSuchAccessor(rClass, reference));
  }

  protected abstract boolean hasSuchAccessor(final @NotNull RClass rClass, final @NotNull PsiReference reference);

  protected abstract @NotNull RubyGeneratePropertyHandler getHandler();

  @Override
  public void invoke(final @NotNull Project project, final @NotNull Editor editor, final @NotNull PsiElement element) throws IncorrectOperationException {
    final RubyGeneratePropertyHandler handler = getHandler();

    final RClass rClass = PsiTreeUtil.getParentOfType(element, RClass.class);
    // The cast relies on isAvailable having accepted this element, and isAvailable requires the
    // parent to be an RInstanceVariable.
    RInstanceVariable instanceVariable = (RInstanceVariable)element.getParent();
    final String name = instanceVariable.getName();
    if (rClass != null && name != null)
      handler.insertAccessor(name, rClass);
  }

  protected static boolean hasAccessor(final List<Symbol> accessors, final PsiReference reference) {
    // Returns true when any symbol has a PSI element that the reference resolves to. Symbols
    // without a PSI element are skipped, and an empty list gives false.
    return ContainerUtil.exists(accessors, symbol -> {
      final PsiElement variable = symbol.getPsiElement();
      return variable != null && reference.isReferenceTo(variable);
    });
  }
}
