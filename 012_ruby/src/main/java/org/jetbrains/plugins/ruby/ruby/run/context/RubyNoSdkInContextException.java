package org.jetbrains.plugins.ruby.ruby.run.context;

import org.jetbrains.annotations.NotNull;

/**
 * Thrown when a context that needs a Ruby SDK has neither an explicit SDK nor a module with one.
 */
public class RubyNoSdkInContextException extends IllegalStateException {
    public RubyNoSdkInContextException(@NotNull RubySdkAwareExecutionContext<?> context) {
        // The message names both module and project so the failing context can be found; the
        // module may print as null.
        super("No Ruby SDK in the context: module " + context.getModule() + ", project " + context.getProject());
    }
}
