/*
 * Contract for a process handler that can be tied to a Ruby language console, report a debug
 * session by name and configuration key, take process listeners and hold user data; getConsole is
 * nullable, so callers must handle a missing console.
 */
package org.jetbrains.plugins.ruby.ruby.run;

import com.intellij.execution.process.ProcessListener;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolderEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.console.RubyLanguageConsole;

public interface RubyConsoleProcessHandlerEx extends UserDataHolderEx {
    @SuppressWarnings({"unused"})
    void setConsole(@NotNull RubyLanguageConsole console);

    @Nullable
    RubyLanguageConsole getConsole();

    @SuppressWarnings({"unused"})
    void notifyDebugSession(@NotNull String sessionName, @NotNull Key configurationTypeId);

    void addProcessListener(@NotNull ProcessListener processListener);
}
