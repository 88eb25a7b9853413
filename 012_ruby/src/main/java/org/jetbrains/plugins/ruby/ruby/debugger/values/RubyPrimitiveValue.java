/*
 * Tree node for numeric Ruby values, shown with the platform's primitive icon, and the base class
 * of RubyStringValue.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.values;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XSourcePosition;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.debugger.impl.RubyStackFrame;
import org.rubyforge.debugcommons.model.RubyValue;

public class RubyPrimitiveValue extends RubyDebugValue {
  public RubyPrimitiveValue(final Project project,
                            final RubyStackFrame frame,
                            @Nullable final RubyDebugValue parentDebugValue,
                            final XSourcePosition position,
                            @NotNull final String name,
                            @NotNull final RubyValue value) {
    super(project, position, name, value, frame, parentDebugValue, AllIcons.Debugger.Db_primitive);
  }

  @NotNull
  protected String getValueString() {
    return myValue.getValueString();
  }
}
