/*
 * Run configuration that stores a gem name, one of its executables and an argument string. Its
 * setters keep all three values non-null. validateConfiguration checks them before a run, and
 * CommandRunCommandLineState turns them into a process. Persistence writes the base class's data
 * first and then the gem fields through CommandRunConfigurationExternalizer. copyParams moves the
 * three values between any two parameter holders.
 */
package org.jetbrains.plugins.ruby.command.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.openapi.util.text.StringUtil;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.RubyGemExecutionContext;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyAbstractCommandLineState;

public class CommandRunConfiguration extends AbstractRubyRunConfiguration<CommandRunConfiguration> implements CommandRunConfigurationParams
{
  public static final String COMMAND_RUN_CONFIGURATION = "COMMAND_RUN_CONFIGURATION";

  /**
   * All three fields start empty and their setters replace null with "", so the getters here never
   * return null.
   */
  private String myGemName = "";
  private String myExecutableName = "";
  private String myExecutableArguments = "";

  protected CommandRunConfiguration(final Project project, final ConfigurationFactory factory) {
    super(project, factory);
  }

  @Override
  protected String getSerializationId() {
    return COMMAND_RUN_CONFIGURATION;
  }

  @Override
  protected SettingsEditor<CommandRunConfiguration> createConfigurationEditor() {
    return new CommandRunConfigurationEditor(getProject(), this);
  }

  @Override
  protected void validateConfiguration() throws RuntimeConfigurationException {
    final String gemName = getGemName();
    final String scriptName = getExecutableName();

    if (gemName == null || gemName.isEmpty()) {
      throw new RuntimeConfigurationError(RBundle.message("dialog.message.specify.gem.name"));
    }
    if (scriptName == null || scriptName.isEmpty()) {
      throw new RuntimeConfigurationError(RBundle.message("dialog.message.specify.gem.executable"));
    }
    String gemExecutable = RubyGemExecutionContext.getScriptPath(getSdk(), getModule(), gemName, scriptName);

    if (gemExecutable == null) {
      throw new RuntimeConfigurationError(RBundle.message("dialog.message.gem.executable.can.t.be.found"));

    }
  }

  @Override
  protected RubyAbstractCommandLineState createCommandLineState(@NotNull ExecutionEnvironment env) throws ExecutionException {
    return new CommandRunCommandLineState(this, env);
  }

  @Override
  public void readExternal(@NotNull final Element element) throws InvalidDataException {
    // The base class reads its own settings first, and the externalizer then reads the
    // gem-specific fields from the same element.
    super.readExternal(element);
    CommandRunConfigurationExternalizer.getInstance().readExternal(this, element);
  }

  @Override
  public void writeExternal(@NotNull final Element element) throws WriteExternalException {
    // The write keeps the same order as readExternal: base data first, then the gem fields.
    super.writeExternal(element);
    CommandRunConfigurationExternalizer.getInstance().writeExternal(this, element);
  }

  @Override
  public String getGemName() {
    return myGemName;
  }

  @Override
  public void setGemName(final String name) {
    myGemName = StringUtil.notNullize(name);
  }

  @Override
  public String getExecutableName() {
    return myExecutableName;
  }

  @Override
  public String getExecutableArguments() {
    return myExecutableArguments;
  }

  @Override
  public void setExecutableName(@Nullable final String name) {
    myExecutableName = StringUtil.notNullize(name);
  }

  @Override
  public void setExecutableArguments(@Nullable final String args) {
    myExecutableArguments = StringUtil.notNullize(args);
  }

  /**
   * The values go through the target's setters, so when the target is this class a null from the
   * source arrives as an empty string.
   */
  public static void copyParams(final CommandRunConfigurationParams fromParams, final CommandRunConfigurationParams toParams)
  {
    toParams.setGemName(fromParams.getGemName());
    toParams.setExecutableName(fromParams.getExecutableName());
    toParams.setExecutableArguments(fromParams.getExecutableArguments());
  }
}
