/*
 * Wraps the selection after a "begin" line, with the closing text taken from the base class. The
 * range reported is the whole inserted element.
 */
package org.jetbrains.plugins.ruby.ruby.lang.surround.surrounders;

import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public class RubyBeginEndSurrounder extends RubySurrounderBase {
  @Override
  public TextRange getTextRange(@NotNull RPsiElement element) {
    return element.getTextRange();
  }

  @Override
  public String getSurroundPrefix() {
    return "begin\n";
  }

  @NonNls
  public String getTemplateDescription() {
    return "begin ... end";
  }
}
