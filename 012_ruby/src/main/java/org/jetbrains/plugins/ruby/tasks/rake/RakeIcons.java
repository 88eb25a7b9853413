/*
 * Constant holder for the Rake icons used for run configurations, namespaces, and documented and
 * undocumented tasks. The run-configuration icon is the same object as RAKE_ICON.
 */
package org.jetbrains.plugins.ruby.tasks.rake;

import com.intellij.icons.AllIcons;

import icons.RubyIcons;

import javax.swing.Icon;

public final class RakeIcons {
  public static final Icon RAKE_ICON = RubyIcons.Rake.Rake_runConfiguration;
  public static final Icon RAKE_RUN_CONFIGURATION_ICON = RAKE_ICON;
  public static final Icon RAKE_NAMESPACE_ICON = AllIcons.Nodes.Folder;
  public static final Icon RAKE_TASK_ICON = RubyIcons.Rake.RakeTask;
  public static final Icon RAKE_DOCUMENTED_TASK_ICON = RubyIcons.Rake.RakeTaskDescription;
  public static final Icon RAKE_UNDOCUMENTED_TASK_ICON = RubyIcons.Rake.RakeUndocumentedTask;

  private RakeIcons() {
  }
}
