/*
 * Prepares test-framework support for a run by filling envMap and using the SDK and module. RSpec
 * setup goes through the rake helper when the module has RSpec support on. Cucumber setup goes
 * through each registered rake command-line modifier provider when Cucumber support is on. The
 * RTestUnit command-line state's setup always runs last, and an ExecutionException from any step
 * stops the steps after it.
 */
package org.jetbrains.plugins.ruby.ruby.run;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;

import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.cucumberApi.RubyCucumberUtil;
import org.jetbrains.plugins.ruby.tasks.rake.runConfigurations.RakeRunCommandLineModifierProvider;
import org.jetbrains.plugins.ruby.tasks.rake.runConfigurations.RakeRunConfigurationUtil;
import org.jetbrains.plugins.ruby.testing.SupportedTestFramework;
import org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil;
import org.jetbrains.plugins.ruby.testing.testunit.runConfigurations.RTestUnitRunCommandLineState;

public final class TestFrameworkConfiguratorImpl implements TestFrameworkConfigurator {
  @Override
  public void configureTestFrameworkSupport(@NotNull Sdk sdk,
                                            @NotNull Map<String, String> envMap,
                                            Module module)
    throws ExecutionException {

    // The interface allows a null module; in that case nothing is configured and envMap stays
    // untouched.
    if (module == null) return;

    if (RSpecUtil.isRSpecSupportEnabled(module)) {
      RakeRunConfigurationUtil.configureTestFrameworksSupport(envMap,
                                                              sdk,
                                                              module,
                                                              Collections.singletonList(SupportedTestFramework.RSPEC));
    }
    if (RubyCucumberUtil.isCucumberSupportEnabled(module)) {
      for (RakeRunCommandLineModifierProvider provider : RakeRunCommandLineModifierProvider.EXTENSION_POINT_NAME.getExtensionList()) {
        // Every provider gets the same envMap in extension-list order, so later providers see, and
        // can overwrite, keys set earlier.
        provider.configureTestFrameworkSupport(envMap, sdk, module);
      }
    }


    // Runs for every non-null module whatever the two flags above say, and after them, so it sees
    // their entries in envMap.
    RTestUnitRunCommandLineState.configureTestFrameworkSupport(envMap, sdk, module);
  }
}
