/*
 * Binds one fixed RubyCommandLine to launch settings inherited through the runner context
 * hierarchy. Instances come only from the two create factories. One copies every setting from an
 * existing RubyRunnerExecutionContext through the superclass copy constructor. The other starts
 * from defaults and sets only the project and the execution mode.
 */
package org.jetbrains.plugins.ruby.ruby.run.context;

import com.intellij.execution.ExecutionMode;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.run.RubyCommandLine;

public final class RubyCommandLineExecutionContext extends RubyAbstractRunnerExecutionContext<RubyCommandLineExecutionContext> {
    private final @NotNull RubyCommandLine myCommandLine;

    /**
     * Settings come from the source through super(source); the command line is kept by reference,
     * not copied.
     */
    private RubyCommandLineExecutionContext(@NotNull RubyRunnerExecutionContext source, @NotNull RubyCommandLine commandLine) {
        super(source);
        myCommandLine = commandLine;
    }

    private RubyCommandLineExecutionContext(@NotNull RubyCommandLine commandLine) {
        myCommandLine = commandLine;
    }

    public @NotNull RubyCommandLine getCommandLine() {
        return myCommandLine;
    }

    public static @NotNull RubyCommandLineExecutionContext create(@NotNull RubyRunnerExecutionContext source,
                                                                  @NotNull RubyCommandLine commandLine) {
        return new RubyCommandLineExecutionContext(source, commandLine);
    }

    public static @NotNull RubyCommandLineExecutionContext create(@NotNull RubyCommandLine commandLine,
                                                                  @Nullable Project project,
                                                                  @NotNull ExecutionMode executionMode) {
        // The chain works on the new instance because self() returns this; a null project is
        // stored as is.
        return new RubyCommandLineExecutionContext(commandLine).withProject(project).withExecutionMode(executionMode);
    }

    @Override
    protected @NotNull RubyCommandLineExecutionContext self() {
        return this;
    }

}
