// Stand-in for the host platform: a Run Anything provider whose values are actions, each offered under its command.
package com.intellij.ide.actions.runAnything.activity;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.util.text.Matcher;

import javax.swing.Icon;
import java.util.Collection;

public abstract class RunAnythingAnActionProvider<V extends AnAction> {
  public abstract Collection<V> getValues(DataContext dataContext, String pattern);

  public abstract String getCommand(V value);

  /** The value whose command is the pattern, or null. */
  public V findMatchingValue(DataContext dataContext, String pattern) {
    for (V value : getValues(dataContext, pattern)) {
      if (pattern.equals(getCommand(value))) return value;
    }
    return null;
  }

  public String getHelpGroupTitle() {
    return null;
  }

  public String getCompletionGroupTitle() {
    return null;
  }

  public String getHelpCommand() {
    return null;
  }

  public String getHelpCommandPlaceholder() {
    return getHelpCommand();
  }

  public Icon getHelpIcon() {
    return null;
  }

  public Matcher getMatcher(DataContext dataContext, String pattern) {
    return null;
  }
}
