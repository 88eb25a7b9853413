/*
 * Array node in the variables tree: a composite value shown with the array icon that reports its
 * children to the shared child-listing helper as already sorted, instead of using the base default
 * of false.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.values;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XSourcePosition;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.debugger.impl.RubyStackFrame;
import org.rubyforge.debugcommons.model.RubyValue;

public final class RubyArrayValue extends RubyCompositeValue {

  public RubyArrayValue(Project project, XSourcePosition position, @NotNull String name, @NotNull RubyValue value, RubyStackFrame frame,
                        @Nullable RubyDebugValue parentDebugValue) {
    super(project, position, name, value, frame, parentDebugValue, AllIcons.Debugger.Db_array);
  }

  @Override
  protected boolean alreadySorted() {
    return true;
  }
}
