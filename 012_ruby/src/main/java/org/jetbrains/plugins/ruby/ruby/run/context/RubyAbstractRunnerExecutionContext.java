package org.jetbrains.plugins.ruby.ruby.run.context;

import com.intellij.openapi.projectRoots.Sdk;
import org.jetbrains.annotations.NotNull;

/**
 * Base of the contexts a {@link org.jetbrains.plugins.ruby.ruby.run.RubyRunner} runs: the command is already complete,
 * so no SDK is required.
 */
public abstract class RubyAbstractRunnerExecutionContext<T extends RubyAbstractRunnerExecutionContext> extends RubyAbstractExecutionContext<T> {
    /**
     * For a context with no SDK; the runner's command already names what to run.
     */
    protected RubyAbstractRunnerExecutionContext() {
    }

    protected RubyAbstractRunnerExecutionContext(@NotNull Sdk sdk) {
        super(sdk);
    }

    protected RubyAbstractRunnerExecutionContext(@NotNull RubyAbstractExecutionContext source) {
        super(source);
    }
}
