/*
 * Run configuration for a single Zeus command. It holds a command name and an argument string,
 * both starting empty, and persists them through the Zeus externalizer after the base class's own
 * fields. Validation only raises a warning, with an action that opens the registry UI, when Zeus
 * support is off. Running creates a ZeusCommandLineState, which reads these two fields to build
 * the command line. Bundler context is allowed only when Zeus is attached to the module.
 */
package org.jetbrains.plugins.ruby.rails.preload.zeus;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfigurationModule;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.configurations.RuntimeConfigurationWarning;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.openapi.util.registry.RegistryUi;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyAbstractCommandLineState;

public class ZeusRunConfiguration extends AbstractRubyRunConfiguration<ZeusRunConfiguration> implements ZeusRunConfigurationParams {
  /**
   * Serialization id returned by getSerializationId.
   */
  public static final String ZEUS_RUN_CONFIGURATION = "ZEUS_RUN_CONFIGURATION";

  private String myCommandName = "";
  private String myCommandOptions = "";

  private final Project myProject;

  protected ZeusRunConfiguration(final Project project,
                                 final ConfigurationFactory factory,
                                 final String name) {
    super(name, new RunConfigurationModule(project), factory);
    myProject = project;
  }

  @Override
  protected String getSerializationId() {
    return ZEUS_RUN_CONFIGURATION;
  }

  @Override
  protected SettingsEditor<ZeusRunConfiguration> createConfigurationEditor() {
    return new ZeusRunConfigurationEditor(myProject, this);
  }

  @Override
  protected void validateConfiguration() throws RuntimeConfigurationException {
    if (!ZeusUtil.isZeusSupportEnabled()) {
      // This is a warning rather than an error; the supplied action opens the registry dialog.
      throw new RuntimeConfigurationWarning(RBundle.message("zeus.server.run.configuration.retirement.warning"), () -> new RegistryUi().show());
    }
  }

  @Override
  protected RubyAbstractCommandLineState
  createCommandLineState(@NotNull final ExecutionEnvironment env) {
    return new ZeusCommandLineState(this, env);
  }

  @Override
  public @Nullable String getCommandName() {
    return myCommandName;
  }

  @Override
  public @Nullable String getArguments() {
    return myCommandOptions;
  }

  @Override
  public void setCommandName(@Nullable final String commandName) {
    myCommandName = commandName;
  }

  @Override
  public void readExternal(@NotNull final Element element)
    throws InvalidDataException {
    // Base fields are read first, then the Zeus externalizer reads from the same element, matching
    // the order writeExternal uses.
    super.readExternal(element);

    ZeusRunConfigurationExternalizer.getInstance().readExternal(this, element);
  }

  @Override
  public void writeExternal(@NotNull final Element element)
    throws WriteExternalException {
    super.writeExternal(element);

    ZeusRunConfigurationExternalizer.getInstance().writeExternal(this, element);
  }

  @Override
  public void setArguments(@Nullable final String parameters) {
    myCommandOptions = parameters;
  }

  /**
   * Copies only the command name and arguments; the module, SDK and other base settings are left
   * untouched.
   */
  public static void copyParams(final ZeusRunConfigurationParams source,
                                final ZeusRunConfigurationParams target) {
    target.setCommandName(source.getCommandName());
    target.setArguments(source.getArguments());
  }

  @Override
  public boolean isBundlerContextAllowed() {
    // Depends on the current module, so the answer can change when setModule picks another one.
    return ZeusUtil.isZeusAttached(getModule());
  }
}
