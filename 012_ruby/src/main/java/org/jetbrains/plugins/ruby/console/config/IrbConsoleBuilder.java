/*
 * Builds the interactive console view for an IRB-style run configuration. Each getConsole call
 * creates a new view. It adds filters from every registered Ruby console filter provider, then
 * those collected through addFilter, and sets a ">>" prompt and editable input.
 */
package org.jetbrains.plugins.ruby.console.config;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.filters.TextConsoleBuilder;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.console.IrbRubyLanguageConsoleView;
import org.jetbrains.plugins.ruby.ruby.run.RubyConsoleFilterProvider;

public final class IrbConsoleBuilder extends TextConsoleBuilder {
  private final ArrayList<Filter> myFilters = new ArrayList<>();
  private final Project myProject;
  private final IrbRunConfiguration myConfig;

  public IrbConsoleBuilder(@NotNull Project project, @NotNull IrbRunConfiguration config) {
    myProject = project;
    myConfig = config;
  }

  @Override
  public @NotNull ConsoleView getConsole() {
    IrbRubyLanguageConsoleView consoleView = new IrbRubyLanguageConsoleView(myProject, myConfig);
    for (RubyConsoleFilterProvider filterProvider : RubyConsoleFilterProvider.EP_NAME.getExtensions()) {
      Filter filter = filterProvider.createFilter(myProject, myConfig.getWorkingDirectory(), myConfig.getSdk());
      // Providers receive the configuration's working directory and SDK and may return null to add
      // nothing.
      if (filter != null) consoleView.addMessageFilter(filter);
    }

    for (Filter filter : myFilters) {
      consoleView.addMessageFilter(filter);
    }

    consoleView.setPrompt(">>");
    consoleView.setEditable(true);
    return consoleView;
  }

  @Override
  public void addFilter(@NotNull Filter filter) {
    // Collected filters apply only to consoles created later and come after the provider filters.
    myFilters.add(filter);
  }

  @Override
  public void setViewer(boolean isViewer) {
  }
}
