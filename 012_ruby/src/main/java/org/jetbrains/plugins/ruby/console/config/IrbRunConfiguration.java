/*
 * Defines an IRB console run configuration by adding a console type to the Ruby script-path
 * configuration. Its options are persisted through the shared IrbRunConfigurationExternalizer,
 * after the superclass has handled its own data. It is edited in an IrbRunConfigurationEditor and
 * launched through an IrbRunCommandLineState. Before launch, validateConfiguration checks the SDK,
 * the console type, the script and the working directory in that order, and stops at the first
 * error.
 */
package org.jetbrains.plugins.ruby.console.config;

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

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfigurationWithScriptPath;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyAbstractCommandLineState;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUtil;

public final class IrbRunConfiguration
    extends AbstractRubyRunConfigurationWithScriptPath<IrbRunConfiguration> implements IrbRunConfigurationParams {

  /**
   * Starts as IRB, so a new configuration passes the console-type check until something sets
   * NOT_SET. readExternal replaces this value with the stored or derived type.
   */
  @NotNull
  private IrbConsoleType myConsoleType = IrbConsoleType.IRB;

  public IrbRunConfiguration(final Project project, final ConfigurationFactory factory) {
    super(project, factory);
  }

  @Override
  public void setConsoleType(@NotNull IrbConsoleType consoleType) {
    myConsoleType = consoleType;
  }

  @Override
  @NotNull
  public IrbConsoleType getConsoleType() {
    return myConsoleType;
  }

  @Override
  public void readExternal(@NotNull final Element element) throws InvalidDataException {
    // The superclass reads first and the externalizer then sets script path, arguments and console
    // type, so the externalizer's values win for those three fields.
    super.readExternal(element);
    IrbRunConfigurationExternalizer.getInstance().readExternal(this, element);
  }

  @Override
  public void writeExternal(@NotNull final Element element) throws WriteExternalException {
    super.writeExternal(element);
    IrbRunConfigurationExternalizer.getInstance().writeExternal(this, element);
  }

  @Override
  protected String getSerializationId() {
    // Returns the same ID that the externalizer reports from getID.
    return IrbRunConfigurationExternalizer.IRB_RUN_CONFIG_SETTINGS_ARGS;
  }

  @Override
  protected SettingsEditor<IrbRunConfiguration> createConfigurationEditor() {
    return new IrbRunConfigurationEditor(this);
  }

  @Override
  protected void validateConfiguration() throws RuntimeConfigurationException {
    RunConfigurationUtil.inspectSDK(this);
    inspectConsoleType();
    inspectScript();
    RunConfigurationUtil.inspectWorkingDirectory(true, this);
  }

  @Override
  protected RubyAbstractCommandLineState createCommandLineState(@NotNull final ExecutionEnvironment env) throws ExecutionException {
    return new IrbRunCommandLineState(this, env);
  }

  /**
   * A blank script path (null, empty or whitespace) passes only when the console type supplies a
   * default executable. Otherwise the path must name an existing regular file: a directory path,
   * for example, exists but fails the regular-file check with the is.not.file message. Paths.get
   * can throw InvalidPathException on a malformed string, and that exception is not a
   * RuntimeConfigurationError.
   */
  private void inspectScript() throws RuntimeConfigurationError {
    final String scriptPathString = getScriptPath();
    if (StringUtil.isEmptyOrSpaces(scriptPathString)) {
      if (myConsoleType.getDefaultExecutable() != null) {
        return;
      }
      throw new RuntimeConfigurationError(RBundle.message("irb.run.configuration.script.not.specified"));
    }
    final Path scriptPath = Paths.get(scriptPathString);
    if (!Files.exists(scriptPath)) {
      throw new RuntimeConfigurationError(RBundle.message("irb.run.configuration.script.not.exists"));
    }
    if (!Files.isRegularFile(scriptPath)) {
      throw new RuntimeConfigurationError(RBundle.message("irb.run.configuration.script.is.not.file"));
    }
  }

  private void inspectConsoleType() throws RuntimeConfigurationError {
    // NOT_SET is the only console type rejected here.
    if (myConsoleType == IrbConsoleType.NOT_SET) {
      throw new RuntimeConfigurationError(RBundle.message("irb.run.configuration.invalid.console.type"));
    }
  }
}
