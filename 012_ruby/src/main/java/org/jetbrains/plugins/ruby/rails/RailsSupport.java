/*
 * Decides whether Rails generators can be loaded for a module, which needs Ruby support, a valid
 * Ruby SDK and a Rails application home directory.
 */
package org.jetbrains.plugins.ruby.rails;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;

public final class RailsSupport
{
  private RailsSupport(){
  }

  public static boolean isGeneratorsLoadingAvailable(@NotNull final Module module) {
    if (!RModuleUtil.getInstance().hasRubySupport(module)) {
      return false;
    }
    // The SDK is looked up only after the Ruby support check has passed.
    Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(module);
    return RubySdkUtil.isSDKValid(sdk) && RailsFacetUtil.getRailsAppHomeDirPath(module) != null;
  }
}
