/*
 * Stores the settings of a Capistrano run configuration (task name, task arguments and stage) and
 * turns them into a runnable command-line state. Validation requires a non-empty task name and a
 * cap executable that can be resolved for the configured SDK and module. Persistence first lets
 * the base class read or write its own data, then hands the Capistrano fields to a shared
 * externalizer. The trace option is fixed off: its getter always returns false and its setter
 * ignores the value.
 */
package org.jetbrains.plugins.ruby.tasks.capistrano.run.configuration;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.openapi.util.text.StringUtil;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyAbstractCommandLineState;
import org.jetbrains.plugins.ruby.statistic.RubyCapistranoCountCollector;
import org.jetbrains.plugins.ruby.tasks.capistrano.CapistranoUtil;
import org.jetbrains.plugins.ruby.tasks.capistrano.actions.CapistranoStagedActionPanel;
import org.jetbrains.plugins.ruby.tasks.capistrano.run.CapistranoRunCommandLineState;

public final class CapistranoRunConfiguration extends AbstractRubyRunConfiguration<CapistranoRunConfiguration> implements CapistranoRunConfigurationParams {
    /**
     * Serialization id returned by getSerializationId.
     */
    public static final String CAPISTRANO_RUN_CONFIGURATION = "CAPISTRANO_RUN_CONFIGURATION";

    /**
     * These fields are never null, because the setters replace null with an empty string.
     */
    private String myTaskName = "";
    private String myTaskArgs = "";
    @NlsSafe
    private String myStage = "";

    CapistranoRunConfiguration(Project project, ConfigurationFactory configurationFactory) {
        super(project, configurationFactory);
    }

    @Override
    protected String getSerializationId() {
        return CAPISTRANO_RUN_CONFIGURATION;
    }

    @Override
    protected SettingsEditor<CapistranoRunConfiguration> createConfigurationEditor() {
        return new CapistranoRunConfigurationEditor(getProject(), this);
    }

    @Override
    protected void validateConfiguration() throws RuntimeConfigurationException {
        // The task name is checked first, so a missing name is reported before a missing gem.
        validateTaskName();
        validateCapistranoGem();
    }

    private void validateCapistranoGem() throws RuntimeConfigurationError {
        // This is the same lookup the command-line state uses; a null result there would mean no
        // cap arguments are added.
        String executable = CapistranoUtil.getCapistranoExecutable(getSdk(), getModule());
        if (executable == null) {
            throw new RuntimeConfigurationError(RBundle.message("run.configuration.capistrano.error.capistrano.gem"));
        }
    }

    private void validateTaskName() throws RuntimeConfigurationError {
        if (myTaskName.isEmpty()) {
            throw new RuntimeConfigurationError(RBundle.message("run.configuration.capistrano.error.task.name"));
        }
    }

    public void readExternal(@NotNull final Element element) throws InvalidDataException{
        // The base configuration is read first, then the Capistrano-specific fields; writeExternal
        // keeps the same order.
        super.readExternal(element);
        CapistranoRunConfigurationExternalizer.getInstance().readExternal(this, element);
    }

    public void writeExternal(@NotNull final Element element) throws WriteExternalException{
        super.writeExternal(element);
        CapistranoRunConfigurationExternalizer.getInstance().writeExternal(this, element);
    }

    @Override
    protected RubyAbstractCommandLineState createCommandLineState(@NotNull ExecutionEnvironment env) {
        // The task name is logged to usage statistics each time a command-line state is created.
        RubyCapistranoCountCollector.logCapistranoTaskExecuted(myTaskName);
        return new CapistranoRunCommandLineState(this, env);
    }

    @Override
    public String getTaskName() {
        return myTaskName;
    }

    @Override
    public String getTaskArgs() {
        return myTaskArgs;
    }

    @Override
    public void setTaskName(@Nullable String taskName) {
        myTaskName = StringUtil.notNullize(taskName);
    }

    @Override
    public void setTaskArgs(@Nullable String taskArgs) {
        myTaskArgs = StringUtil.notNullize(taskArgs);
    }

    @Override
    public boolean isOptionTraceEnabled() {
        // Because this always returns false, the command-line state never appends --trace for this
        // configuration.
        return false;
    }

    @Override
    public void setOptionTrace(boolean optionTrace) {
    }

    @Override
    public void setStage(@Nullable String stage) {
        myStage = stage != null ? stage : "";
    }

    @Override
    public String getStage() {
        // If the stored stage equals the default stage, an empty string is returned, so callers
        // such as the command-line builder skip the stage argument.
        return myStage.equals(CapistranoStagedActionPanel.getDefaultStage()) ? "" : myStage;
    }

    /**
     * Copies through the getters and setters, so the target receives normalized values: a default
     * stage on the source arrives as "", and null task name or arguments become "".
     */
    public static void copyParams(CapistranoRunConfigurationParams source, CapistranoRunConfigurationParams target) {
        target.setTaskName(source.getTaskName());
        target.setTaskArgs(source.getTaskArgs());
        target.setStage(source.getStage());
        target.setOptionTrace(source.isOptionTraceEnabled());
    }
}
