/*
 * Represents a Ruby symbol in the debugger tree. It reuses the primitive-value behaviour and
 * changes only how the value is rendered and turned into text.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.values;

import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.frame.XValuePlace;
import com.intellij.xdebugger.frame.presentation.XValuePresentation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.debugger.RubyDebuggerSupportUtils;
import org.jetbrains.plugins.ruby.ruby.debugger.impl.RubyStackFrame;
import org.rubyforge.debugcommons.model.RubyValue;

public class RubySymbolValue extends RubyPrimitiveValue {
  public RubySymbolValue(Project project,
                         XSourcePosition position,
                         @NotNull String name,
                         @NotNull RubyValue value,
                         RubyStackFrame parent,
                         @Nullable RubyDebugValue parentValue) {
    super(project, parent, parentValue, position, name, value);
  }

  @Override
  protected @NotNull XValuePresentation getPresentation(@NotNull XValuePlace place) {
    // The shared debugger helper builds the display string, which is then converted to the IDE
    // encoding before the symbol-specific presentation wraps it.
    String symbol = RubyDebuggerSupportUtils.getRubyValuePresentationString(myValue);
    String fullSymbol = RubyDebuggerSupportUtils.convertToIdeEncoding(symbol);
    return new RubySymbolPresentation(fullSymbol);
  }

  @Override
  protected @NotNull String getValueString() {
    // Prepends a colon to the raw value string, so a raw value of foo yields ":foo".
    return ":" + myValue.getValueString();
  }
}
