// Stand-in for the host platform: builds a console with the filters given to it.
package com.intellij.execution.filters;

import com.intellij.execution.ui.ConsoleView;

import java.util.List;

public abstract class TextConsoleBuilder {
  public abstract ConsoleView getConsole();

  public abstract void addFilter(Filter filter);

  public TextConsoleBuilder filters(List<? extends Filter> filters) {
    for (Filter filter : filters) addFilter(filter);
    return this;
  }

  public abstract void setViewer(boolean isViewer);
}
