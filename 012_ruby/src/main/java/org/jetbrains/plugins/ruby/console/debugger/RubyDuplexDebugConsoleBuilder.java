package org.jetbrains.plugins.ruby.console.debugger;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.filters.TextConsoleBuilder;
import com.intellij.execution.filters.TextConsoleBuilderFactory;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.console.RubyDebugDuplexConsoleView;
import org.jetbrains.plugins.ruby.ruby.debugger.impl.RubyDebugProcess;

/**
 * Builds the console of a debugged program: its plain output console, switchable to the debugger's Ruby console.
 * The filters go to the output console.
 */
public class RubyDuplexDebugConsoleBuilder extends RubyDebugConsoleBuilder {
  public RubyDuplexDebugConsoleBuilder(@NotNull Project project, @NotNull RubyDebugProcess debugProcess) {
    super(project, debugProcess);
  }

  @Override
  @NotNull
  public ConsoleView getConsole() {
    // Each call makes a new builder and so a new pair of consoles.
    TextConsoleBuilder outputBuilder = TextConsoleBuilderFactory.getInstance().createBuilder(myProject);
    for (Filter filter : myFilters) {
      outputBuilder.addFilter(filter);
    }
    // Only the plain output console gets the filters. The Ruby language console is built without
    // them.
    return new RubyDebugDuplexConsoleView(outputBuilder.getConsole(), createRubyLanguageConsole(myProject, myDebugProcess));
  }
}
