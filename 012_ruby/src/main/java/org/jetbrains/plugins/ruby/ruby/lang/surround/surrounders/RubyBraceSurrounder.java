/*
 * Puts an opening brace line before the selected statements and a closing brace line after them,
 * then selects the whole new element.
 */
package org.jetbrains.plugins.ruby.ruby.lang.surround.surrounders;

import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * Wraps the selection in braces, { }.
 */
public class RubyBraceSurrounder extends RubySurrounderBase {
  @Override
  public TextRange getTextRange(@NotNull RPsiElement element) {
    // The whole inserted element is selected, braces included, because there is no placeholder for
    // the user to replace.
    return element.getTextRange();
  }

  @Override
  public String getSurroundPrefix() {
    return "{\n";
  }

  @Override
  public String getSurroundSuffix() {
    return "\n}";
  }

  @NonNls
  public String getTemplateDescription() {
    return "{...}";
  }
}
