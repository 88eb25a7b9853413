/*
 * Builds the console for a Ruby debug session. Filters given to addFilter are kept in a list and
 * attached only when getConsole creates a new debug console view for the stored project and debug
 * process. Each getConsole call makes a fresh view carrying every filter gathered so far, so
 * filters must be added before the console is requested.
 */
package org.jetbrains.plugins.ruby.console.debugger;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.filters.TextConsoleBuilder;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.debugger.impl.RubyDebugProcess;

public class RubyDebugConsoleBuilder extends TextConsoleBuilder {
  public static final String DEBUGGER_CONSOLE_VIEW_ID = "Debugger console view";

  @NotNull
  protected final Project myProject;

  @NotNull
  protected final RubyDebugProcess myDebugProcess;

  @NotNull
  protected final ArrayList<Filter> myFilters = new ArrayList<>();

  public RubyDebugConsoleBuilder(@NotNull Project project, @NotNull RubyDebugProcess debugProcess) {
    myProject = project;
    myDebugProcess = debugProcess;
  }

  @Override
  @NotNull
  public ConsoleView getConsole() {
    // A new view is created on each call rather than cached, so filters added after one call reach
    // only later consoles.
    ConsoleView consoleView = createRubyLanguageConsole(myProject, myDebugProcess);
    for (Filter filter: myFilters) {
      consoleView.addMessageFilter(filter);
    }
    return consoleView;
  }

  @NotNull
  protected static RubyLanguageConsoleViewWithHistory createRubyLanguageConsole(@NotNull Project project,
                                                                                @NotNull RubyDebugProcess debugProcess) {
    return new RubyLanguageConsoleViewWithHistory(project, "Debug console", debugProcess);
  }

  @Override
  public void addFilter(@NotNull Filter filter) {
    myFilters.add(filter);
  }

  @Override
  public void setViewer(boolean isViewer) {
    // ignored
  }
}
