/*
 * Module service that fronts the gem infrastructure chosen for the module: the first registered
 * GemInfrastructure extension that applies, or DEFAULT if none does. The choice is made again on
 * every call. Requirements are the union of all ModuleGemDependencyProvider contributions.
 * Resolution, missing-gem checks and installation are delegated to the chosen infrastructure.
 * installMissing computes the missing dependencies in a non-blocking read action off the UI
 * thread, then acts on the result on the UI thread.
 */
package org.jetbrains.plugins.ruby.gem.module;

import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.Pair;
import com.intellij.util.concurrency.AppExecutorUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemUtil;
import org.jetbrains.plugins.ruby.gem.bundler.BundlerGemInfrastructure;
import org.jetbrains.plugins.ruby.gem.ui.GemUiUtil;
import org.jetbrains.plugins.ruby.gem.util.GemDependencyResolver;
import org.jetbrains.plugins.ruby.gem.workspace.sync.RubySdkGemLibraryManager;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

public final class ModuleGemInfrastructure {

  @NotNull private final Module myModule;

  public ModuleGemInfrastructure(@NotNull Module module) {
    myModule = module;
  }

  public GemDependencyResolver getDependencyResolver(Collection<GemInfo> sdkGems, Set<@NotNull GemDependency> dependencies) {
    return getInfrastructure().getDependencyResolver(myModule, sdkGems, dependencies);
  }

  @Nullable
  public Boolean hasMissingGems(@Nullable Sdk sdk) {
    return getInfrastructure().hasMissingGems(sdk, myModule, false);
  }

  public void installMissing(@Nullable Sdk sdk, @NotNull Runnable callback, @NotNull AtomicBoolean runCallbackInNewTab) {
    // The missing set and the infrastructure are computed together in one read action, so the UI
    // step installs with the same infrastructure that was chosen for that set.
    ReadAction
      .nonBlocking(() -> Pair.create(GemUtil.getMissingDependencies(sdk, myModule, getRequirements()), getInfrastructure()))
      .finishOnUiThread(ModalityState.defaultModalityState(), pair -> {
        Set<GemDependency> toInstall = pair.getFirst();
        GemInfrastructure infrastructure = pair.getSecond();

        // With an SDK the infrastructure takes over the install and is handed the callback.
        if (sdk != null) {
          infrastructure.runInstall(myModule, sdk, toInstall, callback, runCallbackInNewTab);
        }
        else {
          // Without an SDK an error is shown only if something is missing, and the callback runs
          // in both cases.
          if(!toInstall.isEmpty()) {
            GemUiUtil.showNoSdkInstallError(myModule.getProject());
          }
          callback.run();
        }
      })
      .submit(AppExecutorUtil.getAppExecutorService());
  }

  public void updateModuleGemset() {
    Sdk moduleSdk = RModuleUtil.getInstance().findRubySdkForModule(myModule);
    // Once the install step completes, the SDK's gem library roots are refreshed unless the module
    // has been disposed in the meantime.
    installMissing(moduleSdk, () -> {
      if (myModule.isDisposed()) return;
      RubySdkGemLibraryManager.getInstance().refreshRoots(moduleSdk);
    }, new AtomicBoolean(false));
  }

  @NotNull
  public static ModuleGemInfrastructure getInstance(@NotNull Module module) {
    // requireNonNull fails at once if the service is not registered for the module.
    return Objects.requireNonNull(module.getService(ModuleGemInfrastructure.class));
  }

  private @NotNull GemInfrastructure getInfrastructure() {
    // Extensions are scanned in registration order under a read action, and the first applicable
    // one wins.
    return ReadAction.compute(() ->
      Arrays.stream(GemInfrastructure.EP_NAME.getExtensions())
        .filter(gemInfrastructure -> gemInfrastructure.isApplicable(myModule))
        .findFirst()
        .orElse(GemInfrastructure.DEFAULT));
  }

  @NotNull
  public Set<GemInfo> getModuleRequiredGems(@NotNull Collection<GemInfo> sdkGems) {
    Set<GemDependency> dependencies = getRequirements();
    GemDependencyResolver resolver = getDependencyResolver(sdkGems, dependencies);
    return resolver.resolveDependencies();
  }

  public @NotNull Set<@NotNull GemDependency> getRequirements() {
    // Providers are queried on every call with no caching, and toSet removes dependencies that
    // several providers return.
    return ModuleGemDependencyProvider.EP_NAME.getExtensionList().stream()
      .flatMap(provider -> provider.getGemDependencies(myModule).stream())
      .collect(Collectors.toSet());
  }

  @Nullable
  public String getMissingGemMessage() {
    return getInfrastructure().getMissingGemMessage(myModule);
  }

  @TestOnly
  public boolean isDefaultGemInfrastructure() {
    // Identity comparison: this is true only when no extension applied and DEFAULT was chosen.
    return getInfrastructure() == GemInfrastructure.DEFAULT;
  }

  @TestOnly
  public boolean isBundlerGemInfrastructure() {
    return getInfrastructure() instanceof BundlerGemInfrastructure;
  }
}
