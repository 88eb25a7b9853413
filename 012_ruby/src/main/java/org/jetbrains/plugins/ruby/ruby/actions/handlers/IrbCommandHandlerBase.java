package org.jetbrains.plugins.ruby.ruby.actions.handlers;

import com.intellij.ide.actions.runAnything.handlers.RunAnythingCommandHandler;

/**
 * The Run Anything handler of the interactive Ruby consoles; each subclass tells which command lines it takes.
 */
public abstract class IrbCommandHandlerBase extends RunAnythingCommandHandler {
}
