/*
 * Holds typed per-run values for launching a Ruby process, built on the platform's user-data
 * holder, with one static key per value. setCommandLine links this object and the command line
 * both ways, so each can reach the other. getCommandLine expects setCommandLine to have been
 * called first.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolderBase;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.debugger.SourcePositionConverter;
import org.jetbrains.plugins.ruby.ruby.run.PortForwarding;
import org.jetbrains.plugins.ruby.ruby.run.RubyCommandLine;
import org.jetbrains.plugins.ruby.ruby.run.RubyRunner;

public class RubyCommandLineData extends UserDataHolderBase {
    public final static String IDE_PROCESS_DISPATCHER = "IDE_PROCESS_DISPATCHER";

    //Key is stored in command line
    public static final Key<RubyCommandLine> COMMAND_LINE_KEY = new Key("COMMAND_LINE_KEY");
    public static final Key<RubyRunner> RUNNER_KEY = new Key("RUNNER_KEY");
    /**
     * The key's name is the IDE_PROCESS_DISPATCHER constant, so the shared string and this key's
     * label stay the same.
     */
    public static final Key<Integer> DISPATCHER_KEY = new Key(IDE_PROCESS_DISPATCHER);
    public static final Key<String> DISPATCHER_HOST_KEY = new Key("IDE_DISPATCHER_HOST");
    public static final Key<Integer> DEBUG_PORT_KEY = new Key("DEBUG_PORT_KEY");
    public static final Key<String> DEBUGED_SCRIPT_KEY = new Key("DEBUGED_SCRIPT_KEY");
    public static final Key<SourcePositionConverter> SOURCE_POSITION_CONVERTER_KEY = new Key("SOURCE_POSITION_CONVERTER_KEY");
    public static final Key<Collection<PortForwarding>> PORT_FORWARDING_KEY = new Key("PORT_FORWARDING_KEY");
    public static final Key<DebugGemHelper> DEBUG_GEM_HELPER_KEY = new Key("DEBUG_GEM_HELPER_KEY");
    public static final Key<Boolean> DEBUG_CONSOLE_ALLOWED_KEY = new Key("DEBUG_CONSOLE_ALLOWED_KEY");
    /**
     * These are plain strings rather than keys, so they cannot be read through getUserData.
     */
    public static final String RUBYMINE_DEBUG_PORT = "RUBYMINE_DEBUG_PORT";
    public static final String RUBYMINE_DEBUG_VERBOSE = "RUBYMINE_DEBUG_VERBOSE";

    public static final Key<String> RACK_SERVER_HOST_KEY = new Key("RACK_SERVER_HOST");

    public void setCommandLine(@NotNull final RubyCommandLine rubyCommandLine) {
        putUserData(COMMAND_LINE_KEY, rubyCommandLine);
        // The back-link lets code holding only the command line find this data object. Calling
        // this again replaces the stored command line, but the earlier one still points here.
        rubyCommandLine.putUserData(RubyCommandLine.COMMAND_LINE_DATA_KEY, this);
    }

    @NotNull
    public RubyCommandLine getCommandLine() {
        final RubyCommandLine result = getUserData(COMMAND_LINE_KEY);
        // This check runs only when assertions are enabled.
        assert result != null;

        return result;
    }
}
