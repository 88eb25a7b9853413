package org.jetbrains.plugins.ruby.gem.module;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemInstallCommandOptions;
import org.jetbrains.plugins.ruby.gem.GemInstallProcessOptions;
import org.jetbrains.plugins.ruby.gem.GemInstallUtil;
import org.jetbrains.plugins.ruby.gem.util.DefaultGemDependencyResolver;
import org.jetbrains.plugins.ruby.gem.util.GemDependencyResolver;

/**
 * Describes a rules of working with gems in particular configuration under IDE.
 */
public abstract class GemInfrastructure {

  /**
   * Implementations are registered under this extension point.
   */
  static final ExtensionPointName<GemInfrastructure> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.gem.module.gemInfrastructure");

  /**
   * This fallback applies to every module.
   */
  public static final GemInfrastructure DEFAULT = new Default();

  /**
   * @return true if implementation knows how to manage gems for specified module.
   */
  public abstract boolean isApplicable(Module module);

  /**
   * Creates special resolver to check missing gems.
   * Default implementation from {@link DefaultGemDependencyResolver} added for your convenience.
   */
  public GemDependencyResolver getDependencyResolver(@NotNull Module module, Collection<GemInfo> sdkGems, Set<@NotNull GemDependency> moduleDependencies) {
    return new DefaultGemDependencyResolver(sdkGems, moduleDependencies);
  }

  /**
   * Check if arbitrary {@code module} has missing or mismatched gems.
   * @return true if module has missing gems, false if module should has no gems and null if can not recognize it.
   */
  public @Nullable Boolean hasMissingGems(Sdk sdk, Module module, boolean inspectionMode) {
    // Null means the state is unknown. Subclasses override this to report missing gems.
    return null;
  }

  /**
   * Suggest Gem Infrastructure implementation to install required gems via special console task.
   */
  protected void runInstall(@NotNull Module module, @NotNull Sdk sdk, @NotNull Collection<GemDependency> missingGems, @Nullable Runnable callback, @NotNull AtomicBoolean runCallbackInNewTab) {
    // Each missing gem's URL is passed as an install source, and documentation generation is
    // turned off.
    GemInstallCommandOptions installCommandOptions = new GemInstallCommandOptions().withSources(ContainerUtil.map(missingGems, GemDependency::getUrl)).withNoDocument();
    // Installs only the gems that are still missing, in the background, and runs the callback when
    // it finishes. The runCallbackInNewTab flag does not affect this path.
    GemInstallProcessOptions options = GemInstallProcessOptions.installMissingOnlyAsync(new HashMap<>()).withCallback(callback);
    GemInstallUtil.installGemsInBackground(sdk, module, missingGems, installCommandOptions, options);
  }


  /**
   * This is a generic message. Subclasses can override it with text specific to their
   * infrastructure.
   */
  public String getMissingGemMessage(Module module) {
    return RBundle.message("gems.not.activated");
  }

  /**
   * Its isApplicable always returns true, so it accepts any module.
   */
  private static class Default extends GemInfrastructure {

    @Override
    public boolean isApplicable(Module module) { return true; }
  }
}
