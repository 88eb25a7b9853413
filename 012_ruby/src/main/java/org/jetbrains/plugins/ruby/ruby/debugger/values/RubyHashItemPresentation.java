/*
 * Renders one hash entry in the debugger as key, then a " => " symbol, then value, all into the
 * same renderer. The text of both sides comes from the key's and value's own presentations.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.values;

import com.intellij.xdebugger.frame.XValuePlace;
import com.intellij.xdebugger.frame.presentation.XValuePresentation;
import org.jetbrains.annotations.NotNull;

/**
 * Shows a hash entry as Ruby writes it: the key's presentation, then " => ", then the value's.
 */
class RubyHashItemPresentation extends XValuePresentation {
  private final @NotNull RubyDebugValue myKey;
  private final @NotNull RubyDebugValue myValue;
  private final @NotNull XValuePlace myPlace;

  RubyHashItemPresentation(@NotNull RubyDebugValue key, @NotNull RubyDebugValue value, @NotNull XValuePlace place) {
    myKey = key;
    myValue = value;
    myPlace = place;
  }

  @Override
  public void renderValue(@NotNull XValueTextRenderer renderer) {
    // Both sides are asked for their presentation with the same place as the entry, so key and
    // value show the way they would at that spot in the tree.
    myKey.getPresentation(myPlace).renderValue(renderer);
    renderer.renderSpecialSymbol(" => ");
    myValue.getPresentation(myPlace).renderValue(renderer);
  }
}
