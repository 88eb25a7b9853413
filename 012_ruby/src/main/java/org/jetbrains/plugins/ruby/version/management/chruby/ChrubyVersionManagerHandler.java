/*
 * Plugs chruby into the generic version-manager handler. It recognises interpreter paths that end
 * in chruby.sh and builds command sequences that source that script, add the chruby selection
 * words and then run the commands. It lists the available rubies by running chruby in a shell and
 * cleaning up the output, and it creates ChrubySdkData for SDKs. The single handler instance is
 * looked up among the registered handlers rather than built here.
 */
package org.jetbrains.plugins.ruby.version.management.chruby;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jdom.Element;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.run.RubyRunner;
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerHandler;
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerHandlerBase;
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerSdkData;

public final class ChrubyVersionManagerHandler extends RubyVersionManagerHandlerBase<ChrubySdkData> {
  @SuppressWarnings("UnusedDeclaration")
  private static final Logger LOG = Logger.getInstance(ChrubyVersionManagerHandler.class);

  static final String DEFAULT_MANAGER_PATH = "/usr/local/share/chruby/chruby.sh";

  @Override
  public @NotNull String getId() {
    return "chruby";
  }

  @Override
  public @NotNull String getVersionManagerExecutableName() {
    return "chruby.sh";
  }

  @Override
  protected @NotNull List<String> patchCommands(@NotNull RubyRunner rubyRunner,
                                                @NotNull String versionManagerPath,
                                                @NotNull String distributionId,
                                                @NotNull List<String> commandsToPatch,
                                                @NotNull Map<String, String> env) {
    // The words "chruby" and the distribution id, handed to the runner alongside the source prefix
    // and the commands.
    final List<String> winLinePrefix = new ArrayList<>(Arrays.asList("chruby", distributionId));

    // RUBYOPT from the given env is passed again explicitly through env, so RUBYOPT=-W0 turns
    // [ruby, a.rb] into [env, RUBYOPT=-W0, ruby, a.rb]. A missing or empty value adds nothing.
    final String rubyOpt = env.get("RUBYOPT");
    if (StringUtil.isNotEmpty(rubyOpt)) {
      commandsToPatch = ContainerUtil.prepend(commandsToPatch, "env", "RUBYOPT=" + rubyOpt);
    }
    // ". <versionManagerPath>" is the shell command that sources the chruby script.
    return rubyRunner.getCommandsSequence(Arrays.asList(".", versionManagerPath), winLinePrefix, commandsToPatch);
  }

  @Override
  protected boolean isMyPath(@NotNull String interpreterPath) {
    // Matches only a trailing "/chruby.sh" segment: "/usr/local/share/chruby/chruby.sh" matches,
    // while a bare "chruby.sh" or "/x/mychruby.sh" does not.
    return interpreterPath.endsWith('/' + getVersionManagerExecutableName());
  }

  @Override
  public @NotNull ChrubySdkData createAdditionalData() {
    return new ChrubySdkData(this);
  }

  @Override
  protected @NotNull List<String> getAvailableDistributionsCommands(@NotNull RubyRunner runner, @NotNull String versionManagerPath) {
    // Sourcing and running chruby with no arguments share one shell line, so the chruby command
    // defined by the script exists when it runs.
    final String wslCommand = ". " + versionManagerPath + " && chruby";
    return runner.wrapWithShell(false, false, wslCommand);
  }

  /**
   * Each line is trimmed before the marker is stripped, so "  * ruby-3.2.0" and "  ruby-3.1.4"
   * become "ruby-3.2.0" and "ruby-3.1.4".
   */
  @Override
  protected @NotNull List<String> processAvailableDistributionsOutput(@NotNull List<String> rawOutput) {
    // strip the leading "*" that marks the currently selected ruby
    return ContainerUtil.map(rawOutput, it -> it.trim().replaceFirst("^\\*\\s*", ""));
  }

  @Override
  protected @Nullable RubyVersionManagerSdkData doLoadLegacy(@NotNull Element rootElement, @NotNull String interpreterPath) {
    // Chruby has no legacy stored format to read, so nothing is ever loaded here.
    return null;
  }

  @Contract(pure = true)
  public static @NotNull ChrubyVersionManagerHandler getInstance() {
    // Throws NullPointerException if no registered handler is a ChrubyVersionManagerHandler.
    return Objects.requireNonNull(
      (ChrubyVersionManagerHandler)RubyVersionManagerHandler.findHandler(o -> o instanceof ChrubyVersionManagerHandler));
  }

  @Override
  protected @NotNull String getStarterScriptName() {
    return "chruby_starter.sh";
  }
}
