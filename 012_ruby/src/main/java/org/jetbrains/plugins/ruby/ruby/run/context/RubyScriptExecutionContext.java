package org.jetbrains.plugins.ruby.ruby.run.context;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkAdditionalData;
import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.RubyGemExecutionContext;
import org.jetbrains.plugins.ruby.ruby.run.ProjectAwareRubyRunner;
import org.jetbrains.plugins.ruby.ruby.run.RubyRunner;
import org.jetbrains.plugins.ruby.ruby.run.RunnerUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerHandler;
import org.jetbrains.plugins.ruby.version.management.ShimsBasedVersionManagerHandler;

/**
 * This class is used to execute Ruby script
 */
public final class RubyScriptExecutionContext extends RubySdkAwareExecutionContext<RubyScriptExecutionContext> {
    private final static Logger LOG = Logger.getInstance(RubyScriptExecutionContext.class);
    @SuppressWarnings("NullableProblems")
    private final static ProcessOutput EMPTY_OUTPUT = new ProcessOutput();

    private final @NotNull String myScriptPath;
    private final boolean isGemScript;

    private RubyScriptExecutionContext(@NotNull String scriptPath, @NotNull Sdk sdk) {
        super(sdk);
        myScriptPath = scriptPath;
        isGemScript = false;
    }

    private RubyScriptExecutionContext(@NotNull String scriptPath, @NotNull RubyGemExecutionContext gemExecutionContext) {
        super(gemExecutionContext);
        myScriptPath = scriptPath;
        isGemScript = true;
    }

    public @NotNull String getScriptPath() {
        return myScriptPath;
    }

    /**
     * Used to run script implicitly. Only STDOUT and STDERR streams of running script will be collected externally
     *
     * @return {@link ProcessOutput} of executing script
     */
    public @Nullable ProcessOutput executeScript() throws ExecutionException {
        Sdk sdk = getRubySdk();
        if (!RunnerUtil.validateSdkWithDialog(sdk)) {
            // An invalid SDK yields a shared empty output rather than null, so callers always get
            // a result here.
            return EMPTY_OUTPUT;
        }
        // Each call builds the command list again, and that build also rewrites the working
        // directory.
        return getRunner().execute(new RubyRunnerExecutionContext(this, getCommandsToRun()));
    }

    /**
     * Used to run script explicitly. StreamOutput and other terminal streams of running script should be attached externally.
     *
     * @return {@link ProcessHandler} of executing script, or null if the SDK is not valid
     */
    public @Nullable ProcessHandler createProcessHandler() throws ExecutionException {
        Sdk sdk = getRubySdk();
        if (!RunnerUtil.validateSdkWithDialog(sdk)) {
            return null;
        }
        return getRunner().createProcessHandler(new RubyRunnerExecutionContext(this, getCommandsToRun()), null);
    }

    private @NotNull List<String> getCommandsToRun() {
        @NotNull Sdk sdk = getRubySdk();

        List<String> commands = new ArrayList<>();
        RubySdkAdditionalData data = getSdkAdditionalData();
        RubyVersionManagerHandler versionManagerHandler = RubyVersionManagerHandler.notNullFrom(sdk);
        String interpreterPath = data.getInterpreterPath(sdk);
        // A non-shims manager runs the interpreter directly. A shims manager runs a plain script
        // through its adjusted path. A gem script under shims gets no interpreter prefix, because
        // its adjusted gem script path runs on its own.
        if (!ShimsBasedVersionManagerHandler.is(versionManagerHandler)) {
            commands.add(interpreterPath);
            //add interpreter args (-w, -d and so on)
            commands.addAll(getInterpreterArguments());
        } else if (!isGemScript) {
            // The interpreter path itself goes through the shim adjustment when the target is not
            // a gem script.
            commands.add(versionManagerHandler.getAdjustedGemScriptPathForExecution(interpreterPath));
            commands.addAll(getInterpreterArguments());
        }

        Module module = getModule();

        RubyRunner runner = getRunner();
        // The runner needs the project only when there is no module to take it from.
        if (module == null && runner instanceof ProjectAwareRubyRunner && getProject() != null) {
            ((ProjectAwareRubyRunner) runner).setProject(getProject());
        }

        //run, debug attached script
        String normalizedScriptPath = isGemScript
                ? versionManagerHandler.getAdjustedGemScriptPathForExecution(getScriptPath())
                : getScriptPath();
        // The script path is converted for the SDK, which may be remote, after any gem shim
        // adjustment.
        commands.add(RubySdkUtil.convertToRemote(sdk, module, normalizedScriptPath));
        //add target script args
        commands.addAll(getArguments());

        //convert working dir path
        if (StringUtil.isNotEmpty(getWorkingDirPath()))
            withWorkingDirPath(RubySdkUtil.convertToRemote(sdk, module, getWorkingDirPath()));


        return commands;
    }

    private @NotNull RubyRunner getRunner() {
        return getSdkAdditionalData().getRunner(getModule());
    }

    private @NotNull RubySdkAdditionalData getSdkAdditionalData() {
        // Only RubySdkAdditionalData is accepted; any other type, including null, throws
        // IllegalArgumentException.
        SdkAdditionalData data = getRubySdk().getSdkAdditionalData();
        if (data instanceof RubySdkAdditionalData)
            return (RubySdkAdditionalData) data;
        else
            throw new IllegalArgumentException("Unexpected type of sdk addition data " + data);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected @NotNull RubyScriptExecutionContext self() {
        return this;
    }

    /**
     * Creates new executable context for script. Can be used for direct access to script via CLI
     *
     * @param scriptPath path to script
     * @param sdk        Ruby SDK for which script should be executed
     */
    public static @NotNull RubyScriptExecutionContext create(@NotNull String scriptPath, @NotNull Sdk sdk) {
        return new RubyScriptExecutionContext(scriptPath, sdk);
    }

    /**
     * Creates new executable context for a script of a GEM located by name.
     * Returns null if the GEM has no such script.
     *
     * @param gemExecutionContext context with Ruby GEM-related parameters
     * @see RubyGemExecutionContext
     */
    public static @Nullable RubyScriptExecutionContext create(@NotNull RubyGemExecutionContext gemExecutionContext) {
        final String scriptPath = gemExecutionContext.getScriptPath();
        // A gem without the requested script is logged and yields null rather than an exception.
        if (scriptPath == null) {
            LOG.warn(RBundle.message("execution.error.no.executable.cmd.for.gem.name", gemExecutionContext.getGemName(), gemExecutionContext.getGemScriptName()));
            return null;
        }
        return new RubyScriptExecutionContext(scriptPath, gemExecutionContext);
    }
}
