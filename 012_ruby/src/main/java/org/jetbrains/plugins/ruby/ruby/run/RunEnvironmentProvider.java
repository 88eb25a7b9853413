package org.jetbrains.plugins.ruby.ruby.run;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Adds variables to the environment a Ruby run configuration starts its process with.
 */
public abstract class RunEnvironmentProvider {
  public static final ExtensionPointName<RunEnvironmentProvider> EP_NAME =
    ExtensionPointName.create("org.jetbrains.plugins.ruby.runEnvironmentProvider");

  /**
   * Providers change the given map in place. The module may be null, so a provider must not rely
   * on it.
   */
  public abstract void process(@NotNull Sdk sdk, @Nullable Module module, @NotNull Map<String, String> environment);

  /**
   * Lets every registered provider add to the environment, in registration order.
   */
  public static void processRunConfig(@NotNull Sdk sdk, @Nullable Module module, @NotNull Map<String, String> environment) {
    // Every provider sees the entries added before it, so a later provider can overwrite an
    // earlier one's variable of the same name.
    for (RunEnvironmentProvider provider : EP_NAME.getExtensionList()) {
      provider.process(sdk, module, environment);
    }
  }
}
