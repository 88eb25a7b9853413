/*
 * Selects a rake-based gem setup using the "gems:install" task. It applies only when the
 * experimental legacy feature flag is on, the Rails gem is attached, and the module has no
 * Gemfile.
 */
package org.jetbrains.plugins.ruby.rails.gems;

import com.intellij.openapi.application.Experiments;
import com.intellij.openapi.module.Module;

import org.jetbrains.plugins.ruby.gem.module.RakeBasedGemInfrastructure;
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil;
import org.jetbrains.plugins.ruby.rails.RailsUtil;

public final class Rails23GemInfrastructure extends RakeBasedGemInfrastructure {
  @Override
  public boolean isApplicable(Module module) {
    return Experiments.getInstance().isFeatureEnabled("ruby.legacy.bundless.rails.support") &&
           RailsUtil.isRailsGemAttached(module) &&
           !BundlerUtil.hasGemfile(module);
  }

  @Override
  protected String getRakeTaskName() {
    return "gems:install";
  }
}
