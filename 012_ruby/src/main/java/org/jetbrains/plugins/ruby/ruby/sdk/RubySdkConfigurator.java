/*
 * Picks and drives the Ruby SDK configurator that fits an SDK's additional data, and fills that
 * data in when the SDK is set up. Configurators come from the extension point, and the first one
 * whose supports check accepts the data is used. initSdk reads the interpreter version, the
 * Windows platform, the RubyGems environment and the RbConfig, in that order, and stores the
 * results on the SDK. Subclasses supply the runner, SDK transfer, host and coverage support, and
 * may override the gem environment lookup and the data check.
 */
package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.execution.ExecutionException;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkAdditionalData;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemUtil;
import org.jetbrains.plugins.ruby.gem.RubyGemsEnvironment;
import org.jetbrains.plugins.ruby.gem.inspection.quickfixes.RunBundlerInstallQuickFix;
import org.jetbrains.plugins.ruby.ruby.run.PortForwarding;
import org.jetbrains.plugins.ruby.ruby.run.RubyAbstractRunner;

public abstract class RubySdkConfigurator<T extends RubySdkAdditionalData> {

  private static final Logger LOG = Logger.getInstance(RubySdkConfigurator.class);
  /**
   * Extension point holding every registered configurator; the static from methods search it in
   * registration order.
   */
  private static final ExtensionPointName<RubySdkConfigurator> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.rubySdkConfigurator");
  protected static final String LOCALHOST = PortForwarding.LOCALHOST;

  public abstract boolean supports(@NotNull SdkAdditionalData sdkAdditionalData);

  @NotNull
  public abstract RubyAbstractRunner buildRunner(@NotNull RubySdkAdditionalData sdkAdditionalData, @Nullable Module module);

  @NotNull
  public abstract RubySdkTransfer buildSdkTransfer(@Nullable Project project, @NotNull Sdk sdk) throws ExecutionException, InterruptedException;

  /**
   * Throws when the gem environment is empty or has no executable directory, so later steps never
   * see a half-filled bin directory.
   */
  public void initSdk(@NotNull Sdk sdk) throws RubySdkConfigurationException {
    RubySdkAdditionalDataBase.modify(sdk, info -> {
      RubySdkAdditionalData additionalData = (RubySdkAdditionalData)info;

      final String interpreterPath = additionalData.getInterpreterPath(sdk);
      final String version = RubySdkType.getInstance().getVersionString(interpreterPath);
      additionalData.setNormalizedVersionString(version);

      // The platform is read only on Windows and outside unit tests; if that fails, the error is
      // logged and setup goes on without a platform.
      if (SystemInfo.isWindows && !ApplicationManager.getApplication().isUnitTestMode()) {
        try {
          final String fullVersionInfo = RubyVersionUtil.getFullVersion(additionalData.getRunner(null), interpreterPath, false);
          final String platform = RubyVersionUtil.extractPlatformFromVersion(fullVersionInfo);
          additionalData.setPlatform(platform);
        }
        catch (ExecutionException e) {
          LOG.error(e);
        }
      }

      // Goes through the overridable getEnvironment, so a subclass can change where the gem
      // environment comes from.
      final RubyGemsEnvironment env = getEnvironment(sdk);
      if (env.isEmpty()) {
        throw new RubySdkConfigurationException("Could not get RubyGems environment for " + sdk);
      }

      final String executableDirectory = env.getExecutableDirectory();
      if (StringUtil.isEmpty(executableDirectory)) {
        LOG.warn("No EXECUTABLE DIRECTORY: " + env);
        throw new RubySdkConfigurationException("No EXECUTABLE DIRECTORY in `gem env` response, see logs for more details");
      }

      additionalData.setGemsBinDirectory(Objects.requireNonNull(executableDirectory));
      // The gems roots are the "gems" folders of the environment's gem paths.
      additionalData.setGemsRootUrls(ContainerUtil.map(env.getGemPaths(), path -> VfsUtilCore.pathToUrl(path + "/" + GemUtil.GEMS_FOLDER)));

      // The language level comes from the RbConfig Ruby version, not from the version string
      // normalized above; the RbConfig is read first when the SDK has none yet.
      if (additionalData.getRbConfig() == null) RbConfig.init(additionalData, interpreterPath);
      additionalData.setLanguageLevel(RubyVersionUtil.extractLanguageLevelFromRbConfigVersion(additionalData.getRbConfig().getRubyVersion()));
    });
  }

  @NotNull
  protected RubyGemsEnvironment getEnvironment(@NotNull Sdk sdk) {
    return RubyGemsEnvironment.get(sdk);
  }

  @NotNull
  public List<LocalQuickFix> getBundleInstallQuickFixes(@NotNull Sdk sdk, @NotNull Module module) {
    return Collections.singletonList(new RunBundlerInstallQuickFix(module));
  }

  /**
   * Does nothing by default; subclasses override it to validate their own data, reached through
   * checkSdkAdditionalData.
   */
  protected void doCheckSdkAdditionalData(@NotNull RubySdkAdditionalData additionalData) {
  }

  public abstract boolean supportsGenericCoverageRunning();

  @NotNull
  public abstract String getHost(@NotNull SdkAdditionalData sdkAdditionalData);

  @NotNull
  public static <T extends RubySdkAdditionalData> RubySdkConfigurator<T> notNullFrom(@NotNull Sdk sdk) {
    return Objects.requireNonNull(from(sdk));
  }

  @Contract("null -> null")
  @Nullable
  public static <T extends RubySdkAdditionalData> RubySdkConfigurator<T> from(@Nullable Sdk sdk) {
    if (sdk == null) {
      return null;
    }

    SdkAdditionalData sdkAdditionalData = sdk.getSdkAdditionalData();
    // SDKs whose data is not Ruby data give null here, unlike the data overload, which throws.
    if (!(sdkAdditionalData instanceof RubySdkAdditionalData)) {
      return null;
    }

    return from((T)sdkAdditionalData);
  }

  @NotNull
  public static <T extends RubySdkAdditionalData> RubySdkConfigurator<T> from(@NotNull T sdkAdditionalData) {
    // The first match in extension order wins, so when two configurators both accept the same
    // data, registration order decides which is used.
    for (RubySdkConfigurator configurator : EP_NAME.getExtensionList()) {
      if (configurator.supports(sdkAdditionalData)) {
        return (RubySdkConfigurator<T>)configurator;
      }
    }

    throw new RuntimeException("Unable to find SdkConfigurator for " + sdkAdditionalData);
  }

  public static void checkSdkAdditionalData(@NotNull RubySdkAdditionalData additionalData) {
    from(additionalData).doCheckSdkAdditionalData(additionalData);
  }
}
