package org.jetbrains.plugins.ruby.ruby.run;

import org.jetbrains.annotations.NotNull;

/**
 * Changes a command line in place before it is run.
 */
public interface CmdlinePreprocessor {
    /**
     * The change is made on the given instance and nothing is returned, so the same command line
     * is the one that runs.
     */
    void preprocess(@NotNull RubyCommandLine commandLine);
}
