package org.jetbrains.plugins.ruby.version.management.rvm;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jdom.Element;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.run.RubyRunner;
import org.jetbrains.plugins.ruby.version.management.RubySdkConfig;
import org.jetbrains.plugins.ruby.version.management.RubyVersionAndGemsetSdkConfigFactory;
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerHandler;
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerHandlerBase;
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerSdkData;
import org.jetbrains.plugins.ruby.version.management.SdkInstaller;

/**
 * RVM: commands run as "rvm <distribution>[@gemset] do <command>"; its interpreters are in
 * "rubies", their gems (one directory per distribution and gemset) in "gems" of the RVM home.
 */
public final class RvmVersionManagerHandler extends RubyVersionManagerHandlerBase<RvmSdkData> {
  /**
   * The RVM bin directories looked in besides PATH: the user's, then the system-wide installs.
   */
  public static final List<String> RVM_SEARCH_PATHS_LIST = List.of("~/.rvm/bin", "/usr/local/rvm/bin", "/usr/share/rvm/bin");

  /**
   * One installer instance, returned as is by getInstallers; List.of makes the list unmodifiable.
   */
  private static final List<RvmSdkInstaller> SDK_INSTALLERS = List.of(new RvmSdkInstaller());

  @Override
  public @NotNull String getVersionManagerExecutableName() {
    return "rvm";
  }

  @Override
  protected @NotNull List<String> getAdditionalPathsToSearch() {
    return RVM_SEARCH_PATHS_LIST;
  }

  @Override
  public @NotNull RvmSdkData createAdditionalData() {
    return new RvmSdkData(this);
  }

  @Override
  protected @NotNull List<String> patchCommands(@NotNull RubyRunner rubyRunner,
                                                @NotNull String versionManagerPath,
                                                @NotNull String distributionId,
                                                @NotNull List<String> commandsToPatch,
                                                @NotNull Map<String, String> env) {
    // The RVM executable, the distribution and "do" go before the command in that order, e.g.
    // [rvm, ruby-3.2.2@rails, do, ruby, script.rb].
    return rubyRunner.getCommandsSequence(ContainerUtil.prepend(commandsToPatch, versionManagerPath, distributionId, "do"));
  }

  @Override
  protected @NotNull List<String> getAvailableDistributionsCommands(@NotNull RubyRunner runner, @NotNull String versionManagerPath) {
    return List.of(versionManagerPath, "list", "strings");
  }

  @Override
  protected @NotNull List<String> processAvailableDistributionsOutput(@NotNull List<String> rawOutput) {
    // Trims each line and drops blank ones, so ["  ruby-3.2.2 ", ""] leaves ["ruby-3.2.2"].
    return ContainerUtil.filter(ContainerUtil.map(rawOutput, String::trim), StringUtil::isNotEmpty);
  }

  /**
   * Old settings kept RVM SDKs by their interpreter path under the RVM rubies folder.
   */
  @Override
  protected @Nullable RubyVersionManagerSdkData doLoadLegacy(@NotNull Element rootElement, @NotNull String interpreterPath) {
    // Paths outside the local rubies folder get no RVM data. Otherwise the distribution id is
    // taken from the interpreter path.
    if (!RVMSupportUtil.isRVMInterpreter(interpreterPath, LocalRvmPathsSettings.getInstance())) return null;
    return createAdditionalData().withDistributionId(getVersionFromInterpreterPath(interpreterPath));
  }

  @Override
  protected @NotNull String getStarterScriptName() {
    return "rvm_starter.sh";
  }

  @Override
  protected Collection<Class<? extends RubySdkConfig.Factory>> getSdkConfigFactories() {
    return List.of(VersionsConfFile.SdkConfigFactory.class, RvmrcFile.SdkConfigFactory.class, RubyVersionAndGemsetSdkConfigFactory.class);
  }

  @Override
  public @NotNull Collection<? extends SdkInstaller> getInstallers() {
    return SDK_INSTALLERS;
  }

  /**
   * Looks up the registered handler on every call rather than caching it.
   */
  @Contract(pure = true)
  public static @NotNull RvmVersionManagerHandler getInstance() {
    // Throws if no RVM handler is registered.
    return Objects.requireNonNull((RvmVersionManagerHandler)RubyVersionManagerHandler.findHandler(it -> it instanceof RvmVersionManagerHandler));
  }

  /**
   * Where an RVM install keeps its gems and interpreters: the RVM home is two levels above its
   * executable ("~/.rvm/bin/rvm").
   */
  public static final class RvmEnvironment {
    private final @NotNull Path myHome;

    private RvmEnvironment(@NotNull Path home) {
      myHome = home;
    }

    /**
     * The environment of the RVM whose executable is at the path, or null without one; the runner
     * is not asked, the install's layout tells.
     */
    public static @Nullable RvmEnvironment compute(@Nullable Path rvmExecutable, @NotNull RubyRunner runner) {
      // Two parents up, so "/home/u/.rvm/bin/rvm" gives the home "/home/u/.rvm". An executable
      // with fewer than two ancestors, such as "/rvm", yields null.
      Path bin = rvmExecutable == null ? null : rvmExecutable.getParent();
      Path home = bin == null ? null : bin.getParent();
      return home == null ? null : new RvmEnvironment(home);
    }

    public @NotNull String getGemsPath() {
      // For example "/home/u/.rvm/gems". The path is only built here and may not exist.
      return myHome.resolve("gems").toString();
    }

    public @Nullable VirtualFile getRubiesVirtualFile() {
      // Null when the rubies folder is not found in the local file system.
      return LocalFileSystem.getInstance().findFileByNioFile(myHome.resolve("rubies"));
    }
  }
}
