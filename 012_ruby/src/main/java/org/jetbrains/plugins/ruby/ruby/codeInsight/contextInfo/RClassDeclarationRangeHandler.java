/*
 * Computes the header range of a Ruby class declaration. The range runs from the class start
 * through its superclass clause, or else through its name, and falls back to the whole element.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.contextInfo;

import com.intellij.codeInsight.hint.DeclarationRangeHandler;
import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RSuperClass;

public final class RClassDeclarationRangeHandler implements DeclarationRangeHandler<RClass> {
  @Override
  public @NotNull
  TextRange getDeclarationRange(@NotNull RClass container) {
    // An RObjectClass always gets its full text range.
    if (container instanceof RObjectClass) return container.getTextRange();

    RSuperClass superClass = container.getPsiSuperClass();
    // When a superclass is present, the range ends after it, so class A < B spans up to the end of
    // B.
    if (superClass != null)
      return new TextRange(
              container.getTextRange().getStartOffset(), superClass.getTextRange().getEndOffset()
      );

    RName name = container.getClassName();
    if (name != null)
      return new TextRange(container.getTextRange().getStartOffset(), name.getTextRange().getEndOffset());
    // With neither a superclass nor a name, the whole class text is used.
    return container.getTextRange();
  }
}
