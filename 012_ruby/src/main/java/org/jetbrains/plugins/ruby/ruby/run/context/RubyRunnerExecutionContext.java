/*
 * Holds the executable path and argument list used to launch a Ruby runner process, plus a flag
 * for whether a version manager may patch those arguments. Instances are built fluently: the
 * static create overloads and withCommands split a command line so that its first element becomes
 * the executable and the rest become arguments. Each with-method returns the same instance. The
 * copy constructor takes state from another context, then applies a command list and that
 * context's SDK.
 */
package org.jetbrains.plugins.ruby.ruby.run.context;

import com.intellij.execution.configurations.ParametersList;
import com.intellij.openapi.projectRoots.Sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Specify data for execution.
 * Provides to run script with specific SDK via {@link RubyRunnerExecutionContext#withSdk(Sdk)} method
 */
public class RubyRunnerExecutionContext extends RubyAbstractRunnerExecutionContext<RubyRunnerExecutionContext> {
    /**
     * Null until withExecutablePath or withCommands runs.
     */
    private @Nullable String myExecPath;
    private @NotNull ParametersList myParams = new ParametersList();
    /**
     * Defaults to true, so patching applies unless withPatchWithVersionManager(false) is called.
     */
    private boolean myPatchWithVersionManager = true;

    public RubyRunnerExecutionContext() {
    }

    public RubyRunnerExecutionContext(@NotNull Sdk sdk) {
        super(sdk);
    }

    public RubyRunnerExecutionContext(@NotNull RubyAbstractExecutionContext source, @NotNull List<String> commands) {
        super(source);

        withCommands(commands);
        withSdk(source.getRubySdk());
    }

    public @NotNull String getExecutablePath() {
        // Throws NullPointerException when no executable path was ever set, instead of returning
        // null.
        return Objects.requireNonNull(myExecPath);
    }

    public @NotNull ParametersList getExecutableArguments() {
        // Returns the held list itself, so changes made by the caller show up in this context.
        return myParams;
    }

    public @NotNull RubyRunnerExecutionContext withExecutablePath(@NotNull String execPath) {
        myExecPath = execPath;
        return this;
    }

    public @NotNull RubyRunnerExecutionContext withArguments(@NotNull ParametersList params) {
        // Cloned so that later edits to the caller's list do not reach this context.
        myParams = params.clone();
        return this;
    }

    public @NotNull RubyRunnerExecutionContext withArguments(@NotNull List<String> params) {
        // Replaces the previous arguments instead of appending to them.
        myParams = new ParametersList();
        myParams.addAll(params);
        return this;
    }

    public @NotNull RubyRunnerExecutionContext withCommands(@NotNull List<@NotNull String> commands) {
        // Copies the list so the removal below leaves the caller's list untouched and also works
        // on unmodifiable lists such as those from List.of.
        commands = new ArrayList<>(commands);
        if (commands.isEmpty()) {
            throw new IllegalArgumentException("Unable to set empty commands to the context");
        }

        // For example, ["ruby", "-w", "app.rb"] gives executable "ruby" and arguments ["-w",
        // "app.rb"]; a one-element list gives an empty argument list.
        return withExecutablePath(commands.remove(0)).withArguments(commands);
    }

    public @NotNull RubyRunnerExecutionContext withCommands(String @NotNull ... commands) {
        // List.of throws NullPointerException if any element is null.
        return withCommands(List.of(commands));
    }

    public static @NotNull RubyRunnerExecutionContext create(String @NotNull ... commands) {
        return new RubyRunnerExecutionContext().withCommands(commands);
    }

    public static @NotNull RubyRunnerExecutionContext create(@NotNull Sdk sdk, String @NotNull ... commands) {
        return new RubyRunnerExecutionContext(sdk).withCommands(commands);
    }

    public static @NotNull RubyRunnerExecutionContext create(@NotNull List<String> commands) {
        return new RubyRunnerExecutionContext().withCommands(commands);
    }

    public static @NotNull RubyRunnerExecutionContext create(@NotNull Sdk sdk, @NotNull List<String> commands) {
        return new RubyRunnerExecutionContext(sdk).withCommands(commands);
    }

    public static @NotNull RubyRunnerExecutionContext create(@NotNull String execPath, @NotNull ParametersList params) {
        return new RubyRunnerExecutionContext().withExecutablePath(execPath).withArguments(params);
    }

    public static @NotNull RubyRunnerExecutionContext create(@NotNull String executablePath, @NotNull List<String> arguments) {
        return new RubyRunnerExecutionContext().withExecutablePath(executablePath).withArguments(arguments);
    }

    public boolean isPatchWithVersionManager() {
        return myPatchWithVersionManager;
    }

    /**
     * Sets whether input arguments should be patched by the version manager before execution.
     * Passing {@code false} cancels patching, i.e. the arguments won't be adjusted by the version manager.
     */
    public RubyRunnerExecutionContext withPatchWithVersionManager(boolean patchWithVersionManager) {
        myPatchWithVersionManager = patchWithVersionManager;
        return this;
    }

    @Override
    protected @NotNull RubyRunnerExecutionContext self() {
        // Lets the fluent methods inherited from the generic base class return this concrete type.
        return this;
    }
}
