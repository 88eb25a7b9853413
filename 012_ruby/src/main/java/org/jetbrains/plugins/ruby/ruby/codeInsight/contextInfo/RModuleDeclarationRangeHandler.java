/*
 * Gives the header range of a Ruby module declaration, from the module start through the end of
 * its name.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.contextInfo;

import com.intellij.codeInsight.hint.DeclarationRangeHandler;
import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;

public final class RModuleDeclarationRangeHandler implements DeclarationRangeHandler<RModule> {
  @Override
  public @NotNull
  TextRange getDeclarationRange(@NotNull RModule container) {
    RName name = container.getModuleName();
    if (name != null)
      return new TextRange(container.getTextRange().getStartOffset(), name.getTextRange().getEndOffset());
    // When no name element exists, the range falls back to the whole module text.
    return container.getTextRange();
  }
}
