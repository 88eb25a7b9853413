// Stand-in for the host platform: makes console builders; their consoles are plain text consoles.
package com.intellij.execution.filters;

import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

public class TextConsoleBuilderFactory {
  private static final TextConsoleBuilderFactory INSTANCE = new TextConsoleBuilderFactory();

  public static TextConsoleBuilderFactory getInstance() {
    return INSTANCE;
  }

  public TextConsoleBuilder createBuilder(Project project) {
    return new TextConsoleBuilder() {
      private final List<Filter> myFilters = new ArrayList<>();
      private boolean myViewer;

      @Override
      public ConsoleView getConsole() {
        // This stub's console ignores the viewer flag, which the platform's console honours.
        ConsoleViewImpl console = new ConsoleViewImpl(project, myViewer);
        for (Filter filter : myFilters) console.addMessageFilter(filter);
        return console;
      }

      @Override
      public void addFilter(Filter filter) {
        myFilters.add(filter);
      }

      @Override
      public void setViewer(boolean isViewer) {
        myViewer = isViewer;
      }
    };
  }
}
