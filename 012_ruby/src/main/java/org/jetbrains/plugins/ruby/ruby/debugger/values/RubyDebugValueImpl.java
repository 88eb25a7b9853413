/*
 * Provides the fallback tree node for any Ruby value the factory does not map to a more specific
 * class, using the value's Ruby class name as its pin-to-top tag.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.values;

import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.impl.pinned.items.PinToTopParentValue;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.debugger.impl.RubyStackFrame;
import org.rubyforge.debugcommons.model.RubyValue;

public class RubyDebugValueImpl extends RubyDebugValue implements PinToTopParentValue {
  public RubyDebugValueImpl(final Project project,
                            final XSourcePosition position,
                            @NotNull final String name,
                            @NotNull final RubyValue value,
                            final RubyStackFrame frame,
                            @Nullable final RubyDebugValue parentDebugValue) {
    super(project, position, name, value, frame, parentDebugValue);
  }

  @Nullable
  @Override
  public String getTag() {
    return myValue.getReferenceTypeName();
  }
}
