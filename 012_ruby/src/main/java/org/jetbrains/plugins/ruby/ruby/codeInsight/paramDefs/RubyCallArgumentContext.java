/*
 * Bundles a Ruby call with one of its argument elements, giving param definitions access to the
 * surrounding file, class, module and project and to the other arguments. Positional lookup uses
 * the call's own argument list. Key lookup and neighbour lists use the nearest enclosing hash or
 * expression list of the argument.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public class RubyCallArgumentContext {
  @NotNull private final RPsiElement myArgumentElement;
  @NotNull private final RCall myCall;

  public RubyCallArgumentContext(@NotNull RCall call, @NotNull RPsiElement argumentElement) {
    myCall = call;
    myArgumentElement = argumentElement;
  }

  @NotNull
  public RPsiElement getArgumentElement() {
    return myArgumentElement;
  }

  @NotNull
  public RCall getCall() {
    return myCall;
  }

  @NotNull
  public PsiFile getRFile() {
    return getCall().getContainingFile();
  }

  @Nullable
  public RClass getRClass() {
    return RubyPsiUtil.getContainingRClass(getCall());
  }

  @Nullable
  public com.intellij.openapi.module.Module getModule() {
    // The module is looked up from the argument element and is null when none contains it.
    return ModuleUtilCore.findModuleForPsiElement(getArgumentElement());
  }

  @NotNull
  public Project getProject() {
    return getCall().getProject();
  }

  @NotNull
  public List<RPsiElement> getNeighbourArguments() {
    // Walks up from the argument to the first RAssocList or RListOfExpressions; for an argument
    // inside a hash literal the neighbours are that hash's pairs, and with no such ancestor the
    // list is empty.
    PsiElement element = getArgumentElement();
    while (element != null && !isAssocList(element)) {
      element = element.getParent();
    }
    if (element instanceof RAssocList assocList) return assocList.getElements();
    if (element instanceof RListOfExpressions listOfExpressions) return listOfExpressions.getElements();
    return Collections.emptyList();
  }

  @Nullable
  public RPsiElement getArgument(int index) {
    List<RPsiElement> arguments = getCall().getArguments();
    // An index outside the argument list gives null, e.g. index 2 or -1 for a call with two
    // arguments.
    if (index >= 0 && index < arguments.size()) {
      return arguments.get(index);
    }
    return null;
  }

  @Nullable
  public RAssoc getArgument(@NotNull String key) {
    // The first pair whose key text equals the key wins, so later duplicate keys are never
    // returned.
    for (RAssoc assoc : ContainerUtil.filterIsInstance(getNeighbourArguments(), RAssoc.class)) {
      if (key.equals(assoc.getKeyText())) return assoc;
    }
    return null;
  }

  public boolean hasArgument(@NotNull String key) {
    // Uses the same match as getArgument(String), so it is true exactly when that method returns
    // non-null.
    return getNeighbourArguments().stream().anyMatch(element -> element instanceof RAssoc && key.equals(((RAssoc)element).getKeyText()));
  }

  private static boolean isAssocList(PsiElement element) {
    return element instanceof RAssocList || element instanceof RListOfExpressions;
  }
}
