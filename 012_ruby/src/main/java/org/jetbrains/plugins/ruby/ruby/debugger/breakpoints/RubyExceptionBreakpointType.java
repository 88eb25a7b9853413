/*
 * Describes the Ruby exception breakpoint kind to the IntelliJ debugger: its id and title, its
 * icons, the text shown for each breakpoint, and how new breakpoints and their properties are
 * made. A user adds one by picking a Ruby class in a chooser dialog. The class's qualified name is
 * then stored in RubyExceptionBreakpointProperties and registered with the project's breakpoint
 * manager. The default breakpoint is built from properties made with no argument, and those get a
 * generic label instead of an exception name.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.breakpoints;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointType;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyClassResolveUtil;
import org.jetbrains.plugins.ruby.ruby.ui.TreeRClassChooserDialog;

public final class RubyExceptionBreakpointType extends XBreakpointType<XBreakpoint<RubyExceptionBreakpointProperties>, RubyExceptionBreakpointProperties> {

  public RubyExceptionBreakpointType() {
    super("ruby-exception", RBundle.message("ruby.debugger.exception.breakpoint.title"));
  }

  @Override
  @NotNull
  public Icon getDisabledIcon() {
    return AllIcons.Debugger.Db_disabled_exception_breakpoint;
  }

  @Override
  public String getDisplayText(XBreakpoint<RubyExceptionBreakpointProperties> breakpoint) {
    final RubyExceptionBreakpointProperties properties = breakpoint.getProperties();
    assert properties != null : "properties cannot be null";
    return properties.isDefaultBreakpoint()
           ? RBundle.message("ruby.debugger.exception.breakpoint.default.display.text")
           : RBundle.message("ruby.debugger.exception.breakpoint.display.text", properties.myException);
  }

  @Override
  public RubyExceptionBreakpointProperties createProperties() {
    return new RubyExceptionBreakpointProperties("Exception");
  }

  @Override
  @NotNull
  public Icon getEnabledIcon() {
    return AllIcons.Debugger.Db_exception_breakpoint;
  }

  @NotNull
  @Override
  public Icon getInactiveDependentIcon() {
    return AllIcons.Debugger.Db_exception_breakpoint;
  }

  @Override
  public boolean isAddBreakpointButtonVisible() {
    return true;
  }

  @Override
  public XBreakpoint<RubyExceptionBreakpointProperties> addBreakpoint(Project project, JComponent parentComponent) {
    final TreeRClassChooserDialog dialog = new TreeRClassChooserDialog(
        project,
        RBundle.message("ruby.debugger.choose.exception.class.dialog.title"),
        GlobalSearchScope.allScope(project));

    if (dialog.showDialog()) {
      final RClass exceptionClass = dialog.getSelectedClass();
      if (exceptionClass != null) {
        final String qualifiedName = RubyClassResolveUtil.getQualifiedName(exceptionClass);
        assert qualifiedName != null : "Qualified name of the class shouldn't be null";
        // The breakpoint is registered right away through the project's breakpoint manager, and
        // that registered instance is what gets returned.
        return XDebuggerManager
            .getInstance(project)
            .getBreakpointManager()
            .addBreakpoint(this, new RubyExceptionBreakpointProperties(qualifiedName));
      }
    }
    return null;
  }

  @Override
  public XBreakpoint<RubyExceptionBreakpointProperties> createDefaultBreakpoint(@NotNull XBreakpointCreator<RubyExceptionBreakpointProperties> creator) {
    return creator.createBreakpoint(new RubyExceptionBreakpointProperties());
  }

  @Override
  public String getBreakpointsDialogHelpTopic() {
    return "reference.dialogs.breakpoints";
  }
}
