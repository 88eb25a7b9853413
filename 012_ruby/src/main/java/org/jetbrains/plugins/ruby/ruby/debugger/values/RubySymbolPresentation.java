package org.jetbrains.plugins.ruby.ruby.debugger.values;

import com.intellij.xdebugger.frame.presentation.XValuePresentation;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows a Ruby symbol as it is written: its name after a colon.
 */
class RubySymbolPresentation extends XValuePresentation {
  private final @Nullable String mySymbol;

  RubySymbolPresentation(@Nullable String symbol) {
    mySymbol = symbol;
  }

  @Override
  public @NotNull String getType() {
    // The type shown beside the value is always "Symbol".
    return "Symbol";
  }

  @Override
  public void renderValue(@NotNull XValueTextRenderer renderer) {
    // A symbol named foo shows as ":foo".
    renderer.renderKeywordValue(":" + mySymbol);
  }
}
