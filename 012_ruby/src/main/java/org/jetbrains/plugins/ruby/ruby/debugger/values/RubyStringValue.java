/*
 * Tree node for Ruby string values. It shows the full text as a string presentation and quotes the
 * text when it is used as a hash key. It also lets the IDE jump to a source location when the
 * string holds a file reference of the kind a Ruby stack trace shows.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.values;

import com.intellij.execution.filters.FileHyperlinkInfo;
import com.intellij.execution.filters.Filter;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebuggerUtil;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.frame.XNavigatable;
import com.intellij.xdebugger.frame.XValuePlace;
import com.intellij.xdebugger.frame.presentation.XStringValuePresentation;
import com.intellij.xdebugger.frame.presentation.XValuePresentation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.run.filters.RStackTraceFilter;
import org.jetbrains.plugins.ruby.ruby.debugger.RubyDebuggerSupportUtils;
import org.jetbrains.plugins.ruby.ruby.debugger.impl.RubyStackFrame;
import org.rubyforge.debugcommons.model.RubyValue;

public class RubyStringValue extends RubyPrimitiveValue {
  public RubyStringValue(final Project project,
                         final XSourcePosition position,
                         final RubyStackFrame frame,
                         @Nullable final RubyDebugValue parentDebugValue,
                         @NotNull final String name,
                         @NotNull final RubyValue value) {
    super(project, frame, parentDebugValue, position, name, value);
  }

  @Override
  @NotNull
  protected XValuePresentation getPresentation(@NotNull XValuePlace place) {
    // Unlike the raw value string, the shown text is first converted to the IDE's encoding.
    String fullValue =
      RubyDebuggerSupportUtils.convertToIdeEncoding(RubyDebuggerSupportUtils.getRubyValuePresentationString(myValue));

    return new XStringValuePresentation(fullValue);
  }

  @Override
  public void computeTypeSourcePosition(@NotNull XNavigatable navigatable) {
    String value = RubyDebuggerSupportUtils.getRubyValuePresentationString(myValue);

    // The stack-trace filter treats the string as a single line. Its second argument is the end
    // offset of that line, so passing value.length() makes offsets relative to the string itself.
    Filter.Result result = new RStackTraceFilter(myProject).applyFilter(value, value.length());

    // No result, no hyperlink or no descriptor leaves the navigatable unset, so no navigation is
    // offered.
    if (result == null) {
      return;
    }

    FileHyperlinkInfo info = (FileHyperlinkInfo)result.getFirstHyperlinkInfo();
    OpenFileDescriptor descriptor = info != null ? info.getDescriptor() : null;
    if (descriptor == null) {
      return;
    }

    navigatable.setSourcePosition(
      XDebuggerUtil.getInstance().createPositionByOffset(descriptor.getFile(), descriptor.getOffset()));
  }

  @Override
  @NotNull
  protected String getValueString() {
    // Example: the text abc is returned as 'abc'.
    return "'" + myValue.getValueString() + "'";
  }
}
