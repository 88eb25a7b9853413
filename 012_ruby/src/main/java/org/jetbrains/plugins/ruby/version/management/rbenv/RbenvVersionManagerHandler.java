/*
 * Adapts the shared Ruby version-manager machinery to rbenv. It lists installed rubies by running
 * "rbenv versions --bare --skip-aliases" and filtering the output. Commands are wrapped so they
 * run through "env RBENV_VERSION=<id> <rbenv> exec". The rbenv home, and the shims directory under
 * it, is derived from an SDK's interpreter path, while the root can also be asked from the rbenv
 * executable with "root". Legacy XML settings become RbenvSdkData carrying a distribution id and
 * an optional gemset.
 */
package org.jetbrains.plugins.ruby.version.management.rbenv;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jdom.Element;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.run.RubyRunner;
import org.jetbrains.plugins.ruby.ruby.run.context.RubyRunnerExecutionContext;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData;
import org.jetbrains.plugins.ruby.version.management.RubySdkConfig;
import org.jetbrains.plugins.ruby.version.management.RubySdkInfo;
import org.jetbrains.plugins.ruby.version.management.RubyVersionAndGemsetSdkConfigFactory;
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerHandler;
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerHandlerBase;
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerSdkData;
import org.jetbrains.plugins.ruby.version.management.SdkInstaller;
import org.jetbrains.plugins.ruby.version.management.ShimsBasedVersionManagerHandler;
import org.jetbrains.plugins.ruby.version.management.rbenv.gemsets.RbenvGemsetManager;

public final class RbenvVersionManagerHandler extends RubyVersionManagerHandlerBase<RbenvSdkData> implements ShimsBasedVersionManagerHandler {

  private static final Logger LOG = Logger.getInstance(RbenvVersionManagerHandler.class);

  /**
   * Attribute name read from a legacy SDK XML element to recover the gemset in doLoadLegacy.
   */
  @NonNls
  private static final String RBENV_GEMSET = "RBENV_GEMSETS";

  private static final String SHIMS_RELATIVE_PATH = "shims";

  static final String INSTALLATIONS_RELATIVE_PATH = "versions";
  /**
   * Home directories searched for the executable in addition to the defaults, via
   * getAdditionalPathsToSearch.
   */
  static final List<String> DEFAULT_RBENV_HOMES = Collections.singletonList("~/.rbenv/bin");
  /**
   * Each home with "/rbenv" appended, e.g. "~/.rbenv/bin" becomes "~/.rbenv/bin/rbenv".
   */
  static final List<String> POSSIBLE_RBENV_PATHS = ContainerUtil.map(DEFAULT_RBENV_HOMES, path -> path + "/rbenv");

  private static final List<RbenvSdkInstaller> SDK_INSTALLERS = Collections.singletonList(new RbenvSdkInstaller());

  @Override
  protected @NotNull List<String> getAdditionalPathsToSearch() {
    return DEFAULT_RBENV_HOMES;
  }

  @Override
  public @NotNull String getVersionManagerExecutableName() {
    return "rbenv";
  }

  @Override
  protected @NotNull List<String> patchCommands (@NotNull RubyRunner rubyRunner,
                                                 @NotNull String versionManagerPath,
                                                 @NotNull String distributionId,
                                                 @NotNull List<String> commandsToPatch, @NotNull Map<String, String> env) {
    // The guard avoids get(0) on an empty list; otherwise only the file name of the first command
    // is kept, so "/home/u/.rbenv/versions/3.1.0/bin/ruby" becomes "ruby" and rbenv exec resolves
    // it for the chosen version.
    if (!commandsToPatch.isEmpty()) {
      commandsToPatch.set(0, Paths.get(commandsToPatch.get(0)).getFileName().toString());
    }
    // Result before the runner's own sequencing, e.g. env RBENV_VERSION=3.1.0 /path/to/rbenv exec
    // ruby script.rb, with the version set only for that process.
    return rubyRunner.getCommandsSequence(
      ContainerUtil.prepend(commandsToPatch,
                            "env", "RBENV_VERSION=" + distributionId, versionManagerPath, "exec"));
  }

  @Override
  public @NotNull Path computeShimsPath(@NotNull Sdk sdk) {
    // Shims sit directly under the rbenv home found by walking up from the interpreter path.
    return computeHomePath(sdk).resolve(SHIMS_RELATIVE_PATH);
  }

  private static Path computeHomePath(@NotNull Sdk sdk) {
    final var data = RubySdkAdditionalData.notNullFrom(sdk);
    return computeHomeByInterpreterPath(data.getInterpreterPath(sdk));
  }

  @Override
  protected @NotNull List<String> getAvailableDistributionsCommands(@NotNull RubyRunner runner,
                                                                    @NotNull String versionManagerPath) {
    return Arrays.asList(versionManagerPath, "versions", "--bare", "--skip-aliases");
  }

  @Override
  protected @NotNull List<String> processAvailableDistributionsOutput(@NotNull List<String> rawOutput) {
    // Drops the "system" entry and any line starting with '-', leaving only installed version ids.
    return ContainerUtil.filter(rawOutput,
                                line -> !StringUtil.equals(line, "system") && !StringUtil.startsWithChar(line, '-'));

  }

  @Override
  public @NotNull RbenvSdkData createAdditionalData() {
    return new RbenvSdkData(this);
  }

  @Override
  protected @Nullable RubyVersionManagerSdkData doLoadLegacy(@NotNull Element rootElement, @NotNull String interpreterPath) {
    String gemSet = rootElement.getAttributeValue(RBENV_GEMSET);
    // Returns null only when the path is not recognised as an rbenv SDK and no gemset attribute
    // exists; either one alone is enough to build the data.
    if (!RbenvGemsetManager.isRbenvSdkPath(interpreterPath) && gemSet == null) return null;

    // The distribution id is parsed from the interpreter path; the gemset may be null.
    return createAdditionalData()
      .withDistributionId(getVersionFromInterpreterPath(interpreterPath))
      .withGemsetName(gemSet);
  }

  @Contract("null, _ -> null")
  static @Nullable String computeRootFor(@Nullable Path pathToRbenv, @NotNull RubyRunner runner) {
    // A null path gives null without starting a process.
    if (pathToRbenv == null) return null;

    try {
      LOG.debug("Getting rbenv root from " + pathToRbenv.toString());
      ProcessOutput output = runner.execute(RubyRunnerExecutionContext.create(pathToRbenv.toString(), "root")
                                            .inSameThread(RubyRunner.DEFAULT_EXECUTION_TIMEOUT,
                                                          RBundle.message("version.manager.rbenv.fetching.root")));
      // Checked with an assertion only; a null here would surface as an exception on the next line
      // when assertions are off.
      assert output != null;

      // A nonzero exit logs both output streams and yields null rather than a partial root.
      if (output.getExitCode() != 0) {
        LOG.warn("Error getting rbenv root from script, error code " + output.getExitCode() + "; STDOUT: " + output.getStdout() + "; STDERR: " +
                 output.getStderr());
        return null;
      }
      List<String> lines = output.getStdoutLines();
      // The first stdout line is taken as the root; empty output or an empty first line both give
      // null.
      String root = lines.isEmpty() ? null : lines.get(0);
      return StringUtil.isEmpty(root) ? null : root;
    }
    catch (ExecutionException e) {
      LOG.warn("Error getting rbenv root result", e);
      return null;
    }
  }

  @Override
  public @NotNull RbenvSdkData createAdditionalData(@NotNull RubySdkInfo sdkInfo) {
    // Base data from the shared handler, with the gemset from the SDK info added on top.
    return super.createAdditionalData(sdkInfo).withGemsetName(sdkInfo.getGemSet());
  }

  @Contract(pure = true)
  public static @NotNull RbenvVersionManagerHandler getInstance() {
    // requireNonNull throws if no registered handler is an RbenvVersionManagerHandler.
    return Objects.requireNonNull((RbenvVersionManagerHandler)RubyVersionManagerHandler.findHandler(it -> it instanceof RbenvVersionManagerHandler));
  }

  @Override
  public boolean canRunArbitraryCommand() {
    return false;
  }

  @Contract(pure = true)
  private static @NotNull Path computeHomeByInterpreterPath(final @NotNull String interpreterPath) {
    Path path =  Paths.get(interpreterPath);

    // Four parents up: ".../.rbenv/versions/2.5.1/bin/ruby" goes to bin, 2.5.1, versions, then
    // ".rbenv"; a path with fewer components makes getParent return null and the method throws.
    for (int step = 0; step < 4; step++) {
      path = path.getParent();
      if (path == null) {
        throw new NullPointerException("Interpreter path supposed to be valid, e.g: /home/user/.rbenv/versions/2.5.1/bin/ruby");
      }
    }

    return path;
  }

  @Override
  protected @NotNull String getStarterScriptName() {
    return "rbenv_starter.sh";
  }

  @Override
  protected Collection<Class<? extends RubySdkConfig.Factory>> getSdkConfigFactories() {
    // Lets both the version-and-gemset files and the ".rbenv-version" file configure the SDK.
    return List.of(RubyVersionAndGemsetSdkConfigFactory.class, RbenvVersionSdkConfigFactory.class);
  }

  @Override
  public @NotNull Object getConfigIgnoredRequestor() {
    return RbenvGemsetManager.RBENV_GEMSETS_CONFIG_REQUESTOR;
  }

  @Override
  public @NotNull Collection<? extends SdkInstaller> getInstallers() {
    return SDK_INSTALLERS;
  }
}
