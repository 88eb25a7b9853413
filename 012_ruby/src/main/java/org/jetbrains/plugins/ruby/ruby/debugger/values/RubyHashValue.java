/*
 * Tree node for a Ruby Hash: a composite value whose behaviour comes from RubyCompositeValue and
 * differs only in the hash icon passed up. The factory picks it when the reference type name is
 * exactly Hash.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.values;

import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XSourcePosition;

import icons.RubyIcons;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.debugger.impl.RubyStackFrame;
import org.rubyforge.debugcommons.model.RubyValue;

public final class RubyHashValue extends RubyCompositeValue {
  public RubyHashValue(final Project project,
                       final XSourcePosition position, @NotNull final String name, @NotNull final RubyValue value,
                       final RubyStackFrame frame,
                       @Nullable final RubyDebugValue debugValue) {
    super(project, position, name, value, frame, debugValue, RubyIcons.Ruby.Debugger.DbHash);
  }
}
