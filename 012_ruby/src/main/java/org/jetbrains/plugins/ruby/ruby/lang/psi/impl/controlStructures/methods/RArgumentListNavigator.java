/*
 * Walks up from a parameter, or from the identifier a parameter declares, to the enclosing
 * parameter list. It returns null when the element is not one of the list's parameters.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.arguments.RArgumentNavigator;

/**
 * Finds the parameter list a parameter stands in.
 */
public final class RArgumentListNavigator {
  private RArgumentListNavigator() {
  }

  @Nullable
  public static RArgumentList getByArgument(@Nullable PsiElement argument) {
    // The element must also appear in getArguments, not merely sit under the list, so any other
    // child of the list gives null.
    return argument != null && argument.getParent() instanceof RArgumentList list && list.getArguments().contains(argument)
           ? list : null;
  }

  /** The parameter list of the parameter the identifier declares. */
  @Nullable
  public static RArgumentList getByArgumentContents(@Nullable PsiElement identifier) {
    // Two steps: the identifier leads to its RArgument, then that argument leads to its list. A
    // null at either step gives null.
    RArgument argument = RArgumentNavigator.getByParameter(identifier);
    return argument != null ? getByArgument(argument) : null;
  }
}
