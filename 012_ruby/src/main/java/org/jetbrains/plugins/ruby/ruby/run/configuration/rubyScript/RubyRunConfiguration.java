/*
 * Defines the run configuration for one Ruby script: it checks its settings, builds the
 * interpreter command line and supplies its settings editor. Validation checks the SDK, then the
 * script path, then the working directory, and stops at the first error. The command-line state
 * extends the default interpreter line with the script and its arguments. The editor puts script
 * fields above the shared Ruby arguments panel.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration.rubyScript;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.ui.RawCommandLineEditor;

import java.awt.BorderLayout;
import java.io.File;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfigurationWithScriptPath;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyAbstractCommandLineState;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommandLineData;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommonRunParamsEditor;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUtil;

/**
 * Runs one Ruby script with the configuration's interpreter, arguments, working directory and
 * environment.
 */
public class RubyRunConfiguration extends AbstractRubyRunConfigurationWithScriptPath<RubyRunConfiguration> {
  /**
   * Returned by getSerializationId.
   */
  @NonNls public static final String SERIALIZATION_ID = "RubyRunConfiguration";
  /**
   * Names the command-line group that holds the script path and its arguments.
   */
  @NonNls private static final String RUBY_SCRIPT_GROUP_ID = "ruby.script";

  public RubyRunConfiguration(@NotNull Project project, @NotNull ConfigurationFactory factory) {
    super(project, factory);
  }

  @Override
  protected String getSerializationId() {
    return SERIALIZATION_ID;
  }

  /**
   * The SDK is checked first, then the script must name an existing file; an empty working
   * directory is allowed (the module or project directory is used then).
   */
  @Override
  protected void validateConfiguration() throws RuntimeConfigurationException {
    RunConfigurationUtil.inspectSDK(this);
    // Trimmed, so a path of only spaces counts as not specified. The command line uses the same
    // trimmed path.
    String scriptPath = getScriptPath().trim();
    if (scriptPath.isEmpty()) {
      throw new RuntimeConfigurationError(RBundle.message("run.configuration.script.path.not.specified"));
    }
    // isFile is false for a directory as well as for a missing path, so both give this error. A
    // relative path is resolved against the IDE process's current directory, not the configured
    // working directory.
    if (!new File(scriptPath).isFile()) {
      throw new RuntimeConfigurationError(RBundle.message("run.configuration.script.path.not.exists"));
    }
    RunConfigurationUtil.inspectWorkingDirectory(false, this);
  }

  @Override
  protected RubyAbstractCommandLineState createCommandLineState(@NotNull ExecutionEnvironment env) {
    return new RubyAbstractCommandLineState(this, env, false) {
      /** The default interpreter command line, then the script and its arguments in their own group. */
      @Override
      protected RubyCommandLineData createRunCommandLine() throws ExecutionException {
        // Starts from the default command line for this configuration and runner; the script is
        // added after what that line already holds.
        RubyCommandLineData data = createDefaultCommandLine(getConfig(), getRunnerId());
        // The script group is added to the data's command line first, and its result then receives
        // the script arguments, so the arguments follow the script.
        addParams(addExecutionScriptGroup(RUBY_SCRIPT_GROUP_ID, data, data.getCommandLine(), getScriptPath().trim()), getScriptArgs());
        return data;
      }
    };
  }

  @Override
  protected SettingsEditor<RubyRunConfiguration> createConfigurationEditor() {
    return new SettingsEditor<>() {
      private final JTextField myScriptPath = new JTextField();
      private final RawCommandLineEditor myScriptArgs = new RawCommandLineEditor();
      // Built with this configuration, so the shared fields are filled before the first
      // resetEditorFrom.
      private final RubyCommonRunParamsEditor myCommonEditor = new RubyCommonRunParamsEditor(RubyRunConfiguration.this);

      @Override
      protected void resetEditorFrom(RubyRunConfiguration configuration) {
        myScriptPath.setText(configuration.getScriptPath());
        myScriptArgs.setText(configuration.getScriptArgs());
        myCommonEditor.resetEditorFrom(configuration);
      }

      @Override
      protected void applyEditorTo(RubyRunConfiguration configuration) {
        configuration.setScriptPath(myScriptPath.getText().trim());
        // Script arguments are stored as typed, unlike the script path, which is trimmed.
        configuration.setScriptArgs(myScriptArgs.getText());
        myCommonEditor.applyEditorTo(configuration);
      }

      @Override
      protected JComponent createEditor() {
        // Stacks the script path above its arguments at the top, with the shared panel below them.
        JPanel script = new JPanel(new BorderLayout());
        script.add(myScriptPath, BorderLayout.NORTH);
        script.add(myScriptArgs, BorderLayout.SOUTH);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(script, BorderLayout.NORTH);
        panel.add(myCommonEditor.getMainPanel(), BorderLayout.CENTER);
        return panel;
      }
    };
  }
}
