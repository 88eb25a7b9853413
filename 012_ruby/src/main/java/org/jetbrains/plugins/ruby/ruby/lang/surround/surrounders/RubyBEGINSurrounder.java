package org.jetbrains.plugins.ruby.ruby.lang.surround.surrounders;

import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * Wraps the selection in a BEGIN { } block, the counterpart of END { }, closed with a brace.
 */
public class RubyBEGINSurrounder extends RubySurrounderBase {
  @Override
  public TextRange getTextRange(@NotNull RPsiElement element) {
    // The whole new BEGIN block is selected, because the prefix leaves no placeholder to fill in.
    return element.getTextRange();
  }

  @Override
  public String getSurroundPrefix() {
    return "BEGIN {\n";
  }

  @Override
  public String getSurroundSuffix() {
    // Overrides the base's "end", because BEGIN takes a brace-delimited block.
    return "\n}";
  }

  @NonNls
  public String getTemplateDescription() {
    return "BEGIN {...}";
  }
}
