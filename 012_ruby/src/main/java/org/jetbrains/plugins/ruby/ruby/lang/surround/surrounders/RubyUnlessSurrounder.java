/*
 * Wraps the selection in an unless block with "condition" as a placeholder condition. getTextRange
 * reports the range of that condition, or null when the parsed statement has none.
 */
package org.jetbrains.plugins.ruby.ruby.lang.surround.surrounders;

import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RCondition;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RUnlessStatement;

public class RubyUnlessSurrounder extends RubySurrounderBase {
  @Override
  public TextRange getTextRange(@NotNull RPsiElement element) {
    // Relies on the inserted prefix parsing as an RUnlessStatement. Any other element breaks the
    // assertion or the cast that follows.
    assert element instanceof RUnlessStatement;
    RCondition condition = ((RUnlessStatement)element).getCondition();
    return condition != null ? condition.getTextRange() : null;
  }

  @Override
  public String getSurroundPrefix() {
    return "unless condition\n";
  }

  @NonNls
  public String getTemplateDescription() {
    return "unless ... end";
  }
}
