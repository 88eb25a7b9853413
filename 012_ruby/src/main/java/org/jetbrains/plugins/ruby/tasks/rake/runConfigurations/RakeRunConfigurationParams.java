package org.jetbrains.plugins.ruby.tasks.rake.runConfigurations;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.tasks.OptionTraceConfigurationParams;
import org.jetbrains.plugins.ruby.tasks.TaskRunConfigurationParams;
import org.jetbrains.plugins.ruby.testing.SupportedTestFramework;

/**
 * The options of a rake run: task, arguments, test frameworks whose runners read its output, and
 * rake's trace, dry-run and prerequisites flags.
 */
public interface RakeRunConfigurationParams extends TaskRunConfigurationParams, OptionTraceConfigurationParams {
  /**
   * Stored as one option, through SupportedTestFramework.serialize and deserialize.
   */
  List<SupportedTestFramework> getAttachedTestFrameworks();

  void setAttachedTestFrameworks(@NotNull List<SupportedTestFramework> testFrameworks);

  /**
   * Dry-run and prerequisites are each stored as a "true" or "false" option.
   */
  boolean isOptionDryrunEnabled();

  void setOptionDryrun(boolean optionDryrun);

  boolean isOptionPrereqsEnabled();

  void setOptionPrereqs(boolean optionPrereqs);

  String getTestopts();

  void setTestopts(@NotNull String testopts);
}
