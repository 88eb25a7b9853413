/*
 * Holds one in-memory flag, shared by every project, that says whether symbol usages are shown.
 * The flag starts true, so by default nothing is filtered.
 */
package org.jetbrains.plugins.ruby.ruby.usages.rules;

import org.jetbrains.annotations.NotNull;

public final class RubySymbolFilteringSettings {
  private static final RubySymbolFilteringSettings INSTANCE = new RubySymbolFilteringSettings();
  private boolean myShowSymbols = true;

  private RubySymbolFilteringSettings() {
  }

  public boolean isShowSymbols() {
    return myShowSymbols;
  }

  public void setShowSymbols(boolean showSymbols) {
    myShowSymbols = showSymbols;
  }

  public static @NotNull RubySymbolFilteringSettings getInstance() {
    return INSTANCE;
  }
}
