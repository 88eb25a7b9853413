/*
 * Defines the extension-point base that registered Ruby version manager handlers extend. Static
 * entry points walk the registered handlers in registration order and ask each one to build or
 * load SDK additional data, stopping at the first non-null result and throwing if none gives one.
 * An SDK's handler is recovered from its version-manager additional data, and launch command-line
 * patching is delegated to that handler. Instance hooks with overridable defaults cover gem script
 * paths, terminal commands, SDK config lookup in module content roots, and installers, while
 * GEM_PATH/GEM_HOME removal is recorded on the command line for later queries.
 */
package org.jetbrains.plugins.ruby.version.management;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.application.Experiments;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.remote.RemoteSdkException;
import com.intellij.util.PathMappingSettings;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresReadLock;

import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.jdom.Element;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.remote.RubyRemoteSdkAdditionalData;
import org.jetbrains.plugins.ruby.ruby.run.RubyAbstractRunner;

public abstract class RubyVersionManagerHandler<Data extends RubyVersionManagerSdkData<Data>> {
  private static final Logger LOG = Logger.getInstance(RubyVersionManagerHandler.class);

  /**
   * Registration order matters here: both the creation and legacy-loading paths take the first
   * non-null answer, and their failure messages expect the system handler to be registered last as
   * the catch-all.
   */
  private static final ExtensionPointName<RubyVersionManagerHandler> EP =
    new ExtensionPointName<>("org.jetbrains.plugins.ruby.versionManagerHandler");

  @NotNull
  public static List<? extends RubyVersionManagerHandler> getVersionManagerHandlers() {
    return EP.getExtensionList();
  }

  @NotNull
  public abstract String getId();

  @NotNull
  public String getRemoteNameSuffix() {
    // The suffix is the id with a leading dash, so an id of "abc" gives "-abc".
    return "-" + getId();
  }

  /**
   * Creates {@link RubyVersionManagerSdkData} object without any fields filled.
   * We use RubyVersionManagerHandler objects to implement builder pattern for {@link RubyVersionManagerSdkData}.
   */
  @NotNull
  public abstract Data createAdditionalData();

  @Nullable
  protected abstract Data doCreateAdditionalData(@NotNull RubyRemoteSdkAdditionalData remoteSdkAdditionalData) throws RemoteSdkException;

  @Deprecated
  @Nullable
  protected abstract RubyVersionManagerSdkData doLoadLegacy(@NotNull Element rootElement,
                                                            @NotNull String interpreterPath);

  /**
   * The method should be called when launching ruby script.
   */
  public abstract void doPatchCommandLine(@NotNull RubyAbstractRunner rubyRunner,
                                          @NotNull GeneralCommandLine commandLine,
                                          @NotNull Map<String, String> envParams,
                                          @NotNull Map<String, String> customEnvVariables,
                                          @NotNull Sdk sdk,
                                          @NotNull PathMappingSettings pathMappings) throws ExecutionException;

  /**
   * For example, "/a/b/bin/rake" becomes "rake" for a shims-based handler, and any other handler
   * gets the path back unchanged.
   */
  @Contract(pure = true)
  @NotNull
  public String getAdjustedGemScriptPathForExecution(@NotNull String fullScriptPath) {
    // shims-based managers get only the script's file name
    return ShimsBasedVersionManagerHandler.is(this) ? Paths.get(fullScriptPath).getFileName().toString() : fullScriptPath;
  }

  @NotNull
  public static RubyVersionManagerSdkData createAdditionalData(
    @NotNull RubyRemoteSdkAdditionalData remoteSdkAdditionalData
  ) throws RemoteSdkException {
    // A RemoteSdkException thrown by a handler propagates at once, and the remaining handlers are
    // not asked.
    for (RubyVersionManagerHandler handler : EP.getExtensions()) {
      // all the handlers are queried for their `doCreateAdditionalData`
      // until the first one returns non-null result
      var data = handler.doCreateAdditionalData(remoteSdkAdditionalData);
      if (data != null) {
        return data;
      }
    }

    // This is reached only when every handler returned null, which includes an empty extension
    // list. It is an unchecked exception, not a RemoteSdkException.
    throw new RuntimeException("RubySystemVersionManagerHandler should be registered as last and eat any path");
  }

  @Nullable
  public static RubyVersionManagerHandler findHandler(@NotNull Predicate<? super RubyVersionManagerHandler> predicate) {
    // The first match in registration order wins, and the result is null when no handler matches.
    return Arrays.stream(EP.getExtensions()).filter(predicate).findFirst().orElse(null);
  }

  @Deprecated
  @NotNull
  static RubyVersionManagerSdkData loadLegacy(@NotNull Element rootElement,
                                              @NotNull String interpreterPath) {
    // The stream is lazy, so handlers after the first non-null legacy result are never called.
    return Stream.of(EP.getExtensions())
      .map(e -> e.doLoadLegacy(rootElement, interpreterPath))
      .filter(Objects::nonNull)
      .findFirst()
      .orElseThrow(() -> new RuntimeException("RubySystemVersionManagerHandler should be registered as last and work as fallback"));
  }

  public static void patchCommandLine(@NotNull RubyAbstractRunner rubyRunner,
                                      @NotNull GeneralCommandLine commandLine,
                                      @NotNull Map<String, String> envParams,
                                      @NotNull Map<String, String> customEnvVariables,
                                      @NotNull Sdk sdk,
                                      @NotNull PathMappingSettings pathMappings) throws ExecutionException {

    // The result is null when the SDK carries no version-manager data. In that case the error is
    // only logged, no exception reaches the caller, and the command line stays unpatched.
    var versionManagerHandler = from(sdk);
    if (versionManagerHandler != null) {
      versionManagerHandler.doPatchCommandLine(rubyRunner, commandLine, envParams, customEnvVariables, sdk, pathMappings);
    }
    else {
      LOG.error("Attempt to patch command-line with non-ruby SDK: " + sdk);
    }
  }

  public boolean canRunArbitraryCommand() {
    return true;
  }

  @Contract(pure = true, value = "null -> null")
  @Nullable
  public static RubyVersionManagerHandler from(@Nullable Sdk sdk) {
    // By the contract, a null SDK gives null here, and so does an SDK without version-manager
    // data.
    var versionManagerSdkAdditionalData = RubyVersionManagerSdkData.from(sdk);
    return versionManagerSdkAdditionalData == null
           ? null
           : versionManagerSdkAdditionalData.getHandler();
  }

  @Contract(pure = true)
  @NotNull
  public static RubyVersionManagerHandler notNullFrom(@NotNull Sdk sdk) {
    // A NullPointerException carrying the message is thrown when no handler can be found. The
    // message supplier runs only on that failure.
    return Objects.requireNonNull(
      from(sdk),
      () -> "Failed to extract from " + sdk
    );
  }

  /**
   * The key is stored in the command line's user data and is only ever set to true, so its
   * presence alone signals that removal happened.
   */
  private static final Key<Boolean> REMOVE_GEM_HOME_AND_PATH_KEY = Key.create("ruby.remove.gem.home");

  public static final String GEM_PATH_REMOVAL_EXPERIMENT = "ruby.force.gempath.removal";

  public static void removeGemHomeAndGemPath(@NotNull Map<String, String> envParams, @NotNull GeneralCommandLine commandLine) {
    // When the experiment is off, neither the environment map nor the command-line key is touched.
    if (Experiments.getInstance().isFeatureEnabled(GEM_PATH_REMOVAL_EXPERIMENT)) {
      envParams.remove("GEM_PATH");
      envParams.remove("GEM_HOME");
      REMOVE_GEM_HOME_AND_PATH_KEY.set(commandLine, true);
    }
  }

  public static boolean shouldRemoveGemHome(@NotNull GeneralCommandLine commandLine) {
    // This checks only whether the key is present, not its value.
    return REMOVE_GEM_HOME_AND_PATH_KEY.get(commandLine) != null;
  }

  public String[] customizeTerminalExecution(@NotNull Project project,
                                             @NotNull Sdk rubySdk,
                                             @NotNull String[] command,
                                             @NotNull Map<String, String> envs) {
    // The default returns the same array unchanged.
    return command;
  }

  protected Collection<Class<? extends RubySdkConfig.Factory>> getSdkConfigFactories() {
    // By default, the version-and-gemset factory is tried before all other factories.
    return Collections.singletonList(RubyVersionAndGemsetSdkConfigFactory.class);
  }

  @RequiresReadLock
  @Nullable
  public final RubySdkConfig readSdkConfig(@NotNull VirtualFile root) {
    ThreadingAssertions.softAssertReadAccess();
    var preferredFactories = getSdkConfigFactories();

    // Preferred factories come first, followed by every registered factory, so a preferred factory
    // may be asked twice. findExtensionOrFail throws if a preferred class is not registered.
    var factoriesWithFallback = Stream.concat(
      preferredFactories.stream().map(it -> (RubySdkConfig.Factory)RubySdkConfig.FACTORY_EP.findExtensionOrFail(it)),
      RubySdkConfig.FACTORY_EP.getExtensionList().stream()
    );

    // Because of lazy evaluation, factories after the first one that returns a config are not
    // called.
    var sdkConfig = factoriesWithFallback
      .map(factory -> factory.createFromRoot(root, this))
      .filter(Objects::nonNull)
      .findFirst();
    return sdkConfig.orElse(null);
  }

  @RequiresReadLock
  @Nullable
  public final RubySdkConfig readSdkConfig(@NotNull Module module) {
    ThreadingAssertions.softAssertReadAccess();
    // Content roots are tried in order and the first root that yields a config wins. The result is
    // null when the module has no roots or no root yields a config.
    var roots = ModuleRootManager.getInstance(module).getContentRoots();

    for (var root : roots) {
      var sdkConfig = readSdkConfig(root);
      if (sdkConfig != null) {
        return sdkConfig;
      }
    }
    return null;
  }

  /**
   * Requestor whose configuration changes are to be ignored; none by default.
   */
  @Nullable
  public Object getConfigIgnoredRequestor() {
    return null;
  }

  /**
   * @return installers of SDKs for this version manager; none by default
   */
  public @NotNull Collection<? extends SdkInstaller> getInstallers() {
    // The default is an empty immutable list.
    return List.of();
  }
}
