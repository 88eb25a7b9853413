package org.jetbrains.plugins.ruby.ruby.lang.surround.surrounders;

import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RCondition;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RWhileStatement;

/**
 * Wraps the selection in a while loop. The "condition" placeholder is then selected so the user can
 * replace it.
 */
public class RubyWhileSurrounder extends RubySurrounderBase {
  @Override
  public TextRange getTextRange(@NotNull RPsiElement element) {
    // Holds because findElementAt(startOffset) lands on the while keyword the prefix begins with.
    assert element instanceof RWhileStatement;
    RCondition condition = ((RWhileStatement)element).getCondition();
    // Selects the "condition" placeholder so typing replaces it; if no condition was parsed,
    // nothing is selected.
    return condition != null ? condition.getTextRange() : null;
  }

  @Override
  public String getSurroundPrefix() {
    // The suffix is the base's "end".
    return "while condition\n";
  }

  @NonNls
  public String getTemplateDescription() {
    return "while ... end";
  }
}
