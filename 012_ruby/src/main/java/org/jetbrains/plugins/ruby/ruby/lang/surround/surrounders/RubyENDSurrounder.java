package org.jetbrains.plugins.ruby.ruby.lang.surround.surrounders;

import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * Wraps the selection in a Ruby END { ... } block. The whole resulting element is reported as its
 * text range.
 */
public class RubyENDSurrounder extends RubySurrounderBase {
  @Override
  public TextRange getTextRange(@NotNull RPsiElement element) {
    return element.getTextRange();
  }

  @Override
  public String getSurroundPrefix() {
    return "END {\n";
  }

  @Override
  public String getSurroundSuffix() {
    return "\n}";
  }

  @NonNls
  public String getTemplateDescription() {
    return "END {...}";
  }
}
