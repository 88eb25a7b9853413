/*
 * Adapts the generic Ruby version-manager handler to asdf. It lists installed rubies with "asdf
 * list ruby" and wraps run commands so they go through "asdf exec" with ASDF_RUBY_VERSION set. It
 * also finds the shims directory by stepping up from an interpreter path. Its package-visible
 * static paths under ~/.asdf are shared with the refresher, and its single installer instance is
 * returned on every call.
 */
package org.jetbrains.plugins.ruby.version.management.asdf;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.PathUtil;
import com.intellij.util.SystemProperties;
import com.intellij.util.containers.ContainerUtil;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jdom.Element;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.run.RubyRunner;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData;
import org.jetbrains.plugins.ruby.version.management.RubySdkConfig;
import org.jetbrains.plugins.ruby.version.management.RubyVersionAndGemsetSdkConfigFactory;
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerHandlerBase;
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerSdkData;
import org.jetbrains.plugins.ruby.version.management.SdkInstaller;
import org.jetbrains.plugins.ruby.version.management.ShimsBasedVersionManagerHandler;

public final class AsdfVersionManagerHandler extends RubyVersionManagerHandlerBase<AsdfSdkData>
  implements ShimsBasedVersionManagerHandler {

  @NotNull
  static final Path DEFAULT_HOME_PATH = Path.of(SystemProperties.getUserHome(), ".asdf");
  @NotNull
  static final Path INSTALLATIONS_RELATIVE_PATH = Path.of("installs", "ruby");
  @NotNull
  private static final Path BINARY_RELATIVE_PATH = Path.of("bin", "asdf");
  @NotNull
  private static final Path SHIMS_RELATIVE_PATH = Path.of("shims");
  @NotNull
  private static final String ASDF_RUBY_VERSION_ENV = "ASDF_RUBY_VERSION";
  /**
   * A single installer instance is created once with the class and handed out by getInstallers on
   * every call.
   */
  private static final List<AsdfSdkInstaller> SDK_INSTALLERS = Collections.singletonList(new AsdfSdkInstaller());
  /**
   * Resolves to ~/.asdf/bin/asdf, the one binary location the refresher probes.
   */
  @NotNull
  static final Path DEFAULT_BIN_PATH = DEFAULT_HOME_PATH.resolve(BINARY_RELATIVE_PATH);

  @NotNull
  @Override
  public AsdfSdkData createAdditionalData() {
    return new AsdfSdkData(this);
  }

  @NotNull
  @Override
  public String getVersionManagerExecutableName() {
    return "asdf";
  }

  @Override
  protected boolean isMyPath(@NotNull String interpreterPath) {
    // Matches only when "asdf" follows a forward slash at the end, e.g. /home/u/.asdf/bin/asdf but
    // not a bare "asdf".
    return interpreterPath.endsWith("/" + getVersionManagerExecutableName());
  }

  @NotNull
  @Override
  protected List<String> getAvailableDistributionsCommands(@NotNull RubyRunner runner, @NotNull String versionManagerPath) {
    return Arrays.asList(versionManagerPath, "list", "ruby");
  }

  @NotNull
  @Override
  protected List<String> processAvailableDistributionsOutput(@NotNull List<String> rawOutput) {
    // Each line is trimmed and then has leading "*" markers removed, and blank lines are dropped.
    // For example, "  *3.2.2 " becomes "3.2.2". No second trim runs, so "* 3.2.2" keeps its
    // leading space.
    return rawOutput.stream()
      .map(StringUtil::trim)
      .map(s -> StringUtil.trimStart(s, "*"))
      .filter(StringUtil::isNotEmpty)
      .collect(Collectors.toList());
  }

  @NotNull
  @Override
  public Path computeShimsPath(@NotNull Sdk sdk) {
    // The asdf home is found five directory levels above the SDK's interpreter, and shims sits
    // directly under it.
    return computeHomeByInterpreterPath(RubySdkAdditionalData.notNullFrom(sdk).getInterpreterPath(sdk)).resolve(SHIMS_RELATIVE_PATH);
  }

  @NotNull
  @Override
  protected List<String> patchCommands(@NotNull RubyRunner rubyRunner,
                                       @NotNull String versionManagerPath,
                                       @NotNull String distributionId,
                                       @NotNull List<String> commandsToPatch,
                                       @NotNull Map<String, String> env) {
    // The first command's path is replaced by its bare file name, e.g. /x/bin/ruby becomes ruby,
    // before it is handed to asdf exec. The caller's list is changed in place, so it must be
    // mutable.
    if (!commandsToPatch.isEmpty()) {
      var usedVersionManager = commandsToPatch.get(0);
      commandsToPatch.set(0, Paths.get(usedVersionManager).getFileName().toString());
    }

    // For /home/u/.asdf/bin/asdf this is /home/u/.asdf/bin, which the next steps append to PATH.
    // ASDF_RUBY_VERSION is then exported before the wrapped command runs as "<asdf> exec ...".
    String asdfBinPath = PathUtil.getParentPath(versionManagerPath);
    return rubyRunner.getCommandsSequence(List.of("declare", "asdf_bin_path=" + asdfBinPath),
                                          List.of("export", "PATH=$PATH:$asdf_bin_path"),
                                          List.of("export", ASDF_RUBY_VERSION_ENV + "=" + distributionId),
                                          ContainerUtil.prepend(commandsToPatch, versionManagerPath, "exec"));
  }

  @Nullable
  @Override
  protected RubyVersionManagerSdkData<?> doLoadLegacy(@NotNull Element rootElement, @NotNull String interpreterPath) {
    // No legacy element is turned into SDK data by this handler; the result is always null.
    return null;
  }

  @Contract(pure = true)
  @NotNull
  public static AsdfVersionManagerHandler getInstance() {
    // Takes the registered handler that is an AsdfVersionManagerHandler. If none is registered,
    // requireNonNull throws.
    return Objects.requireNonNull((AsdfVersionManagerHandler)findHandler(o -> o instanceof AsdfVersionManagerHandler));
  }

  @Contract(pure = true)
  @NotNull
  private static Path computeHomeByInterpreterPath(@NotNull final String interpreterPath) {
    // Tracing /home/user/.asdf/installs/ruby/2.5.1/bin/ruby, the five parents are bin, 2.5.1,
    // ruby, installs and .asdf, which gives /home/user/.asdf. A path with fewer than five parents,
    // such as bin/ruby, throws instead.
    var path = Paths.get(interpreterPath);

    // Step up directories to find home
    for (var i = 0; i < 5; i++) {
      path = path.getParent();

      if (path == null) {
        throw new NullPointerException("Interpreter path supposed to be valid, e.g: /home/user/.asdf/installs/ruby/2.5.1/bin/ruby");
      }
    }

    return path;
  }

  @NotNull
  @Override
  protected String getStarterScriptName() {
    return "asdf_starter.sh";
  }

  @Override
  protected Collection<Class<? extends RubySdkConfig.Factory>> getSdkConfigFactories() {
    // The .tool-versions factory is listed ahead of the version-and-gemset factory.
    return List.of(ToolVersionsConfigFile.SdkConfigFactory.class, RubyVersionAndGemsetSdkConfigFactory.class);
  }

  @NotNull
  @Override
  public Collection<? extends SdkInstaller> getInstallers() {
    return SDK_INSTALLERS;
  }
}
