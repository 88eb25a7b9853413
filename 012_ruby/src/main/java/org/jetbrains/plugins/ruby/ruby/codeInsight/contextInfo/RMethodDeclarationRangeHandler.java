/*
 * Gives the header range of a Ruby method declaration. It runs from the method start to the end of
 * the argument list if there is one, else to the end of the name, else covers the whole method.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.contextInfo;

import com.intellij.codeInsight.hint.DeclarationRangeHandler;
import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;

public final class RMethodDeclarationRangeHandler implements DeclarationRangeHandler<RMethod> {
  @Override
  public @NotNull
  TextRange getDeclarationRange(@NotNull RMethod container) {
    RArgumentList args = container.getArgumentList();
    // The argument list takes precedence over the name, so the range covers the parameters too.
    if (args != null)
      return new TextRange(container.getTextRange().getStartOffset(), args.getTextRange().getEndOffset());

    RName methodName = container.getMethodName();
    if (methodName != null)
      return new TextRange(container.getTextRange().getStartOffset(), methodName.getTextRange().getEndOffset());
    return container.getTextRange();
  }
}
