/*
 * Holds the settings of a Test::Unit run configuration: a test method filter, runner options, a
 * list of test script paths and a preload server, on top of the test-path settings of its base
 * class. Before a run, validateConfiguration checks the SDK and working directory, then checks the
 * fields the chosen test type needs, then checks the preload server. Saving and loading call the
 * base class first, then the externalizer, on the same element. The runner options decide whether
 * a test tree console is attached: any custom runner option turns it off.
 */
package org.jetbrains.plugins.ruby.testing.testunit.runConfigurations;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.impl.statistics.FusCollectSettingChangesRunConfiguration;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.preload.PreLoadUtil;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyTestsRunConfigurationParams;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractTestRunConfigurationWithTestPath;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyAbstractCommandLineState;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUtil;
import org.jetbrains.plugins.ruby.statistic.RubyRunConfigurationSettingChangesCollector;
import org.jetbrains.plugins.ruby.testing.PreloadedTestRunConfiguration;
import org.jetbrains.plugins.ruby.testing.SupportedTestFramework;

public class RTestUnitRunConfiguration
        extends AbstractTestRunConfigurationWithTestPath<RTestUnitRunConfiguration>
        implements RTestUnitRunConfigurationParams, PreloadedTestRunConfiguration, FusCollectSettingChangesRunConfiguration {
    /**
     * Matches Ruby files at any depth whose names end in _test or _spec or start with test_.
     * validateConfiguration also shows it in the error when a folder run has an empty mask.
     */
    public static final String DEFAULT_TESTS_SEARCH_MASK = "**/{*_test,test_*,*_spec}." + RubyFileType.RUBY.getDefaultExtension();
    /**
     * Never null, because the setter turns null into an empty string. An empty value is rejected
     * by inspectMethod for TEST_METHOD runs.
     */
    private String myTestMethodFilter = "";
    private @NotNull PreLoadUtil.PreLoadServer myPreloadServer = PreLoadUtil.PreLoadServer.None;
    private String myRunnerOptions = "";
    /**
     * Owned by this instance: the setter stores a copy and the getter hands out an unmodifiable
     * view. It may also be filled lazily by getTestScriptsPaths.
     */
    private @NotNull List<String> myTestScriptsPaths = new ArrayList<>();

    public RTestUnitRunConfiguration(final Project project, final ConfigurationFactory factory) {
        super(project, factory);
        registerLog("RUBY_TESTUNIT");
    }

    @Override
    protected String getSerializationId() {
        return "RTEST_RUN_CONFIG_SETTINGS_ID";
    }

    @Override
    protected @NotNull SettingsEditor<RTestUnitRunConfiguration> createConfigurationEditor() {
        return new RTestUnitRunConfigurationEditor(getProject(), this);
    }

    @Override
    protected RubyAbstractCommandLineState createCommandLineState(final @NotNull ExecutionEnvironment env)
            throws ExecutionException {
        return new RTestUnitRunCommandLineState(this, env);
    }

    @Override
    protected void validateConfiguration() throws RuntimeConfigurationException {
        // The general checks run first, so a missing SDK is reported before any test-path problem.
        // The first check that fails throws and ends validation.
        RunConfigurationUtil.inspectSDK(this);
        RunConfigurationUtil.inspectWorkingDirectory(false, this);

        // The switch has no default, so other test types, such as CUSTOM_SET_OF_FILES, get only
        // the SDK, directory and preload checks.
        switch (getTestType()) {
            case ALL_IN_FOLDER:
                inspectTestsFolder();
                if (StringUtil.isEmpty(getTestFileMask())) {
                    throw new RuntimeConfigurationError(RBundle.message("run.configuration.test.no.mask", DEFAULT_TESTS_SEARCH_MASK));
                }
                break;
            case TEST_METHOD:
                inspectTestScript();
                inspectMethod();
                break;
            case TEST_SCRIPT:
                inspectTestScript();
                break;
        }

        PreLoadUtil.checkPreloadServerSupportEnabled(myPreloadServer);
    }

    /**
     * Trims the path and runs the empty check before the existence check, so a blank path reports
     * "not specified" rather than "not exists". A directory passes the existence check but is then
     * rejected.
     */
    private void inspectTestScript() throws RuntimeConfigurationError {
        final String scriptPath = getTestScriptPath().trim();
        final VirtualFile script = LocalFileSystem.getInstance().findFileByPath(scriptPath);
        if (StringUtil.isEmpty(scriptPath)) {
            throw new RuntimeConfigurationError(RBundle.message("run.configuration.test.script.not.specified"));
        }
        if (script == null || !script.exists()) {
            throw new RuntimeConfigurationError(RBundle.message("run.configuration.test.script.not.exists"));
        }
        if (script.isDirectory()) {
            throw new RuntimeConfigurationError(RBundle.message("run.configuration.test.script.is.dir"));
        }
    }

    private void inspectMethod() throws RuntimeConfigurationError {
        final String methodName = getTestMethodFilter().trim();
        if (StringUtil.isEmpty(methodName)) {
            throw new RuntimeConfigurationError(RBundle.message("run.configuration.test.method.name.not.specified"));
        }
    }

    /**
     * Checks the trimmed folder path in three steps, in this order: empty, missing, not a
     * directory. It uses java.nio on the local disk rather than the virtual file system.
     */
    private void inspectTestsFolder() throws RuntimeConfigurationError {
        final String folderPathString = getTestsFolderPath().trim();
        if (StringUtil.isEmpty(folderPathString)) {
            throw new RuntimeConfigurationError(RBundle.message("run.configuration.test.folder.not.specified"));
        }

        final Path folderPath = Paths.get(folderPathString);
        if (!Files.exists(folderPath)) {
            throw new RuntimeConfigurationError(RBundle.message("run.configuration.test.folder.not.exists"));
        }

        if (!Files.isDirectory(folderPath)) {
            throw new RuntimeConfigurationError(RBundle.message("run.configuration.test.folder.not.dir"));
        }
    }

    @Override
    public String getTestMethodFilter() {
        return myTestMethodFilter;
    }

    @Override
    public void setTestMethodFilter(final @Nullable String name) {
        myTestMethodFilter = StringUtil.notNullize(name);
    }

    @Override
    public String getRunnerOptions() {
        return myRunnerOptions;
    }

    @Override
    public void setRunnerOptions(final String runnerOptions) {
        myRunnerOptions = StringUtil.notNullize(runnerOptions);
    }

    /**
     * Migrates a single test script into the list of test files when no list has been set yet.
     */
    @Override
    public @NotNull List<String> getTestScriptsPaths() {
        // Migration happens only while the list is empty, and it changes state inside a getter.
        // For example, type TEST_SCRIPT with path "a_test.rb" becomes the list ["a_test.rb"] with
        // type CUSTOM_SET_OF_FILES, so later calls skip this branch.
        if (myTestScriptsPaths.isEmpty()) {
            final String path = getTestScriptPath();
            if (!path.isEmpty() && getTestType() == AbstractRubyTestsRunConfigurationParams.TestType.TEST_SCRIPT) {
                myTestScriptsPaths.add(path);
                setTestType(AbstractRubyTestsRunConfigurationParams.TestType.CUSTOM_SET_OF_FILES);
            }
            // A method run keeps its type and runs the script the editor or the producer set, unstored.
            if (!path.isEmpty() && getTestType() == AbstractRubyTestsRunConfigurationParams.TestType.TEST_METHOD) return List.of(path);
        }
        // The view wraps the current list. After setTestScriptsPaths replaces that list, older
        // views no longer show the stored paths.
        return Collections.unmodifiableList(myTestScriptsPaths);
    }

    @Override
    public void setTestScriptsPaths(final @NotNull List<String> paths) {
        // Copies the input, so later changes to the caller's list do not reach this configuration.
        myTestScriptsPaths = new ArrayList<>(paths);
    }

    @Override
    public @NotNull PreLoadUtil.PreLoadServer getPreloadServer() {
        return myPreloadServer;
    }

    @Override
    public void setPreloadServer(@NotNull PreLoadUtil.PreLoadServer server) {
        myPreloadServer = server;
    }

    @Override
    public void readExternal(@NotNull final Element element) throws InvalidDataException {
        // The base class reads its fields first, then the externalizer reads this class's fields
        // from the same element. writeExternal keeps the same order.
        super.readExternal(element);
        RTestUnitRunConfigurationExternalizer.getInstance().readExternal(this, element);
    }

    @Override
    public void writeExternal(@NotNull final Element element) throws WriteExternalException {
        super.writeExternal(element);
        RTestUnitRunConfigurationExternalizer.getInstance().writeExternal(this, element);
    }

    @Override
    protected String getLogTitle() {
        return "TestUnit log";
    }

    @Override
    public boolean isBundlerContextAllowed() {
        // Whether Bundler may be used depends on both the preload server and the module, through
        // the base class helper.
        return isBundlerContextAllowed(getPreloadServer(), getModule());
    }

    public static void copyParams(final RTestUnitRunConfigurationParams fromParams,
                                  final RTestUnitRunConfigurationParams toParams) {
        // The base class copies the shared test-path fields first; then the four fields of this
        // interface are copied. The script list is copied through setTestScriptsPaths, so the
        // target gets its own list.
        AbstractTestRunConfigurationWithTestPath.copyParams(fromParams, toParams);
        toParams.setPreloadServer(fromParams.getPreloadServer());
        toParams.setTestMethodFilter(fromParams.getTestMethodFilter());
        toParams.setTestScriptsPaths(fromParams.getTestScriptsPaths());
        toParams.setRunnerOptions(fromParams.getRunnerOptions());
    }

    @Override
    protected @NotNull String doGetActionName() {
        return RBundle.message("minitest.run.configuration.prefix", getName());
    }

    @Override
    public @NotNull SupportedTestFramework getTestFramework() {
        return SupportedTestFramework.TEST_UNIT;
    }

    /**
     * Returns false as soon as the runner options contain the key of any option in
     * CUSTOM_RUNNER_OPTIONS. Empty options, or options without those keys, return true.
     */
    public boolean isGUIRunnerEnabled() {
        final String options = getRunnerOptions();
        for (String option : RTestUnitRunCommandLineState.CUSTOM_RUNNER_OPTIONS) {
            if (containsOptionKey(options, option)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean shouldAttachTestRunnerConsole() {
        return isGUIRunnerEnabled();
    }

    @Override
    public @Nullable SMTRunnerConsoleProperties createTestConsoleProperties(@NotNull Executor executor) {
        if (shouldAttachTestRunnerConsole()) {
            final SMTRunnerConsoleProperties result = Objects.requireNonNull(super.createTestConsoleProperties(executor));
            result.setIdBasedTestTree(true);
            return result;
        }
        return null;
    }

    @Override
    public void collectSettingChangesOnApply(@NotNull FusCollectSettingChangesRunConfiguration oldRunConfiguration) {
        super.collectSettingChangesOnApply(oldRunConfiguration);
        if (this.getClass() == oldRunConfiguration.getClass()) {
            final RTestUnitRunConfiguration oldRspecConfiguration =
                    (RTestUnitRunConfiguration) oldRunConfiguration;
            final PreLoadUtil.PreLoadServer newPreloadServerType = getPreloadServer();
            final PreLoadUtil.PreLoadServer oldPreloadServerType = oldRspecConfiguration.getPreloadServer();
            if (oldPreloadServerType != newPreloadServerType) {
                RubyRunConfigurationSettingChangesCollector.logPreloadServerChange(getType(), oldPreloadServerType, newPreloadServerType);
            }
        }
    }
}
