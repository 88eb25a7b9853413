/*
 * SDK data for the system version manager, with an optional custom configurator command and its
 * arguments. Changes go through `withConfiguratorAndArguments`, which first calls
 * `assertWritable`, and `copyTo` reuses it to copy the list into another instance. `isMatching`
 * builds an implementation-version id from the SDK and accepts a config whose `distName` is a
 * prefix of it. `areGemsUserLocal` treats gems as user-local when the gem install directory is
 * accessible to the current process. `equals` and `hashCode` extend the superclass versions with
 * the configurator list.
 */
package org.jetbrains.plugins.ruby.version.management.system;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.execution.ParametersListUtil;
import com.intellij.util.xmlb.annotations.Tag;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.RubyGemsEnvironment;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkSystemAccessor;
import org.jetbrains.plugins.ruby.ruby.sdk.RubyVersionUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.implementation.RubyImplementationHandler;
import org.jetbrains.plugins.ruby.version.management.RubySdkConfig;
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerSdkData;

@ApiStatus.Internal
public final class RubySystemData extends RubyVersionManagerSdkData<RubySystemData> {
  private static final Logger LOG = Logger.getInstance(RubySystemData.class);

  @Tag("custom-configurator")
  private @NotNull List<@NlsSafe String> myConfiguratorAndArguments = List.of();

  RubySystemData(@NotNull RubySystemVersionManagerHandler handler) {
    super(handler);
  }

  public @NotNull List<@NlsSafe String> getConfiguratorAndArguments() {
    return myConfiguratorAndArguments;
  }

  public @NotNull RubySystemData withConfiguratorAndArguments(@NotNull List<@NlsSafe String> configuratorAndArguments) {
    assertWritable();
    // `List.copyOf` stores an unmodifiable copy, so later edits to the caller's list have no
    // effect here. It throws on null elements.
    myConfiguratorAndArguments = List.copyOf(configuratorAndArguments);
    return this;
  }

  @Override
  protected @NotNull RubySystemData copyTo(@NotNull RubySystemData target) {
    return target.withConfiguratorAndArguments(myConfiguratorAndArguments);
  }

  @Override
  protected @NotNull RubySystemData self() {
    return this;
  }

  @Override
  public boolean areGemsUserLocal(@NotNull Sdk sdk) {
    boolean isWindows = RubySdkSystemAccessor.notNullFrom(sdk).isWindows();
    // Not checked on Windows in unit test mode
    if (isWindows && ApplicationManager.getApplication().isUnitTestMode()) {
      return false;
    }

    final RubyGemsEnvironment gemEnv = RubyGemsEnvironment.get(sdk);
    // With no known install directory, gems are reported as not user-local.
    final Path installDir = ObjectUtils.doIfNotNull(gemEnv.getInstallationDirectory(), Path::of);
    if (installDir == null) return false;

    // On Windows only read and write access are checked. Elsewhere the directory also needs
    // execute (search) permission, and a `SecurityException` from any check counts as not
    // user-local.
    try {
      return isWindows ? Files.isReadable(installDir) && Files.isWritable(installDir) :
             Files.isReadable(installDir) && Files.isWritable(installDir) && Files.isExecutable(installDir);
    }
    catch (SecurityException ignore) {
      return false;
    }
  }

  @Override
  public @NotNull String getPresentableText() {
    // The custom label shows the configurator and its arguments joined into one command line by
    // `ParametersListUtil`'s default joiner.
    return myConfiguratorAndArguments.isEmpty()
           ? RBundle.message("ruby.ide.sdk.version.manager.presentable.name.system")
           : RBundle.message("ruby.ide.sdk.version.manager.presentable.name.with.custom.configurator",
                             ParametersListUtil.DEFAULT_LINE_JOINER.fun(myConfiguratorAndArguments));
  }

  @Override
  public boolean isMatching(@NotNull RubySdkConfig sdkConfig, @NotNull Sdk sdk) {
    if (!isMatchingVmHandler(sdkConfig)) {
      return false;
    }

    // The id is the implementation name, "-", and the short version, then normalized. With a
    // prefix test, a config `distName` matches whenever it is a leading part of that id.
    String fakeDistName = createFakeDistributionId(sdk);
    LOG.debug("Fake distribution name for ", sdk, " is ", fakeDistName);
    return fakeDistName != null && StringUtil.startsWith(fakeDistName, sdkConfig.distName());
  }

  private static @Nullable String createFakeDistributionId(@NotNull Sdk sdk) {
    RubyImplementationHandler handler = RubyImplementationHandler.notNullFrom(sdk);
    String implementationName = handler.getImplementationName();
    String shortVersion = handler.getShortVersion();
    // With no short version the id cannot be built, so `isMatching` returns false.
    if (shortVersion == null) {
      return null;
    }

    String fakeDistributionId = implementationName + "-" + shortVersion;
    return RubyVersionUtil.normalizeVersionForVms(fakeDistributionId);
  }

  @Contract(value = "null -> null", pure = true)
  public static @Nullable RubySystemData from(@Nullable Sdk sdk) {
    // Returns null when the SDK's version manager data is not `RubySystemData`.
    return ObjectUtils.tryCast(RubyVersionManagerSdkData.from(sdk), RubySystemData.class);
  }

  @Override
  public int hashCode() {
    // Folds the list hash into the superclass hash, so objects equal under `equals` hash alike.
    return super.hashCode() * 31 + myConfiguratorAndArguments.hashCode();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The exact class must match, not just a subtype.
    if (o == null || getClass() != o.getClass()) return false;

    // The superclass state is compared first, then the configurator list.
    if (!super.equals(o)) return false;
    return myConfiguratorAndArguments.equals(((RubySystemData)o).myConfiguratorAndArguments);
  }

  @Override
  public @NotNull RubySystemData withDistributionId(@NotNull String distributionId) {
    assertWritable();
    return self();
  }
}
