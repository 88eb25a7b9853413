package org.jetbrains.plugins.ruby.version.management;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.util.PathMappingSettings;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.remote.RubyRemoteSdkAdditionalData;
import org.jetbrains.plugins.ruby.ruby.run.RubyAbstractRunner;
import org.jetbrains.plugins.ruby.ruby.run.RubyRunner;

/**
 * A version manager with an executable of its own that installs Ruby distributions (rbenv, rvm,
 * asdf, chruby, mise): commands run through it with the SDK's distribution selected.
 */
public abstract class RubyVersionManagerHandlerBase<Data extends RubyVersionManagerSdkDataBase<Data>> extends RubyVersionManagerHandler<Data> {
  /**
   * The id is the executable's name unless a handler says otherwise.
   */
  @Override
  public @NotNull String getId() {
    // A handler with executable "rbenv" has the id "rbenv".
    return getVersionManagerExecutableName();
  }

  @NotNull
  public abstract String getVersionManagerExecutableName();

  /**
   * Directories besides PATH where the executable may be.
   */
  protected @NotNull List<String> getAdditionalPathsToSearch() {
    // Empty by default, so only PATH is searched.
    return List.of();
  }

  /**
   * The commands that run {@code commandsToPatch} with the distribution selected.
   */
  @NotNull
  protected abstract List<String> patchCommands(@NotNull RubyRunner rubyRunner,
                                                @NotNull String versionManagerPath,
                                                @NotNull String distributionId,
                                                @NotNull List<String> commandsToPatch,
                                                @NotNull Map<String, String> env);

  /**
   * The command that lists the installed distributions.
   */
  @NotNull
  protected abstract List<String> getAvailableDistributionsCommands(@NotNull RubyRunner runner, @NotNull String versionManagerPath);

  /**
   * The distribution ids in the listing's output lines.
   */
  @NotNull
  protected abstract List<String> processAvailableDistributionsOutput(@NotNull List<String> rawOutput);

  /**
   * Name of the script that starts a terminal with the SDK's distribution selected.
   */
  @NotNull
  protected abstract String getStarterScriptName();

  /**
   * Whether the path is this version manager's executable.
   */
  protected boolean isMyPath(@NotNull String interpreterPath) {
    // Only the file name is compared, so "/usr/local/bin/rbenv" and "~/bin/rbenv" both match
    // "rbenv".
    return Paths.get(interpreterPath).getFileName().toString().equals(getVersionManagerExecutableName());
  }

  /**
   * Shims directory of a shims-based version manager for the SDK.
   */
  public @NotNull Path computeShimsPath(@NotNull Sdk sdk) {
    // Handlers without shims keep this, so callers must ask only shims-based handlers.
    throw new UnsupportedOperationException(getId() + " has no shims");
  }

  /**
   * Data of a detected SDK: its home's name is the distribution id.
   */
  public @NotNull Data createAdditionalData(@NotNull RubySdkInfo sdkInfo) {
    // A home ".../versions/3.2.2" gives the distribution id "3.2.2". The info's gemset is not
    // carried into the data here.
    return createAdditionalData()
      .withVersionManagerPath(sdkInfo.getVersionManagerPath())
      .withDistributionId(sdkInfo.getInterpreterHome().getName());
  }

  @Override
  protected @Nullable Data doCreateAdditionalData(@NotNull RubyRemoteSdkAdditionalData remoteSdkAdditionalData) {
    String interpreterPath = remoteSdkAdditionalData.getInterpreterPath();
    // Remote data is claimed only when its interpreter path is this manager's executable. The
    // distribution id stays unset.
    if (interpreterPath == null || !isMyPath(interpreterPath)) return null;
    return createAdditionalData().withVersionManagerPath(interpreterPath);
  }

  @Override
  public void doPatchCommandLine(@NotNull RubyAbstractRunner rubyRunner,
                                 @NotNull GeneralCommandLine commandLine,
                                 @NotNull Map<String, String> envParams,
                                 @NotNull Map<String, String> customEnvVariables,
                                 @NotNull Sdk sdk,
                                 @NotNull PathMappingSettings pathMappings) throws ExecutionException {
    // Missing data or a missing manager path fails with ExecutionException before any command is
    // built.
    @SuppressWarnings("unchecked") Data data = (Data)RubyVersionManagerSdkData.from(sdk);
    String versionManagerPath = data == null ? null : data.getVersionManagerPath();
    if (versionManagerPath == null) {
      throw new ExecutionException(getId() + " executable is not found for " + sdk.getName());
    }
    // The whole command line, executable first, is copied into a new list before it goes to
    // patchCommands.
    List<String> commands = new ArrayList<>(commandLine.getCommandLineList(null));
    List<String> patched = patchCommands(rubyRunner, versionManagerPath, data.getDistributionId(), commands, envParams);
    // The first patched element becomes the executable and the rest replace every parameter, so
    // patchCommands must return at least one element.
    commandLine.setExePath(patched.get(0));
    commandLine.getParametersList().clearAll();
    commandLine.addParameters(patched.subList(1, patched.size()));
  }

  /**
   * The distribution a version manager installed an interpreter for: the name of the directory
   * above its "bin", e.g. "2.5.1" for "~/.rbenv/versions/2.5.1/bin/ruby".
   */
  protected static @NotNull String getVersionFromInterpreterPath(@NotNull String interpreterPath) {
    // The path needs at least two parent directories: "bin/ruby" goes to "bin", then to the home.
    Path home = Paths.get(interpreterPath).getParent().getParent();
    return home.getFileName().toString();
  }
}
