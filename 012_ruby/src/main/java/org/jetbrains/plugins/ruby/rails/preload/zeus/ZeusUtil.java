/*
 * Decides whether Zeus can be used for a module and finds its script, behind a registry flag.
 * hasZeusSupport requires four things: the flag, a Ruby SDK for the module, a non-Windows system,
 * and the zeus gem found for that module and SDK. isZeusAttached only checks the project gem
 * search for the module.
 */
package org.jetbrains.plugins.ruby.rails.preload.zeus;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.registry.Registry;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.RubyGemExecutionContext;
import org.jetbrains.plugins.ruby.gem.util.RubyGemSearchUtil;
import org.jetbrains.plugins.ruby.gem.util.RubyProjectGemSearchService;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData;

public final class ZeusUtil {

  @NonNls public static final String START = "start";
  @NonNls public static final String ZEUS = "zeus";

  public static boolean hasZeusSupport(@Nullable final Module module) {
    if (!isZeusSupportEnabled()) {
      return false;
    }
    Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(module);
    if (sdk == null) return false;
    RubySdkAdditionalData data = RubySdkAdditionalData.notNullFrom(sdk);
    // The Windows check comes first, so on Windows the gem search is skipped and the result is
    // false.
    return  !data.getSdkSystemAccessor().isWindows() && RubyGemSearchUtil.findGem(module, sdk, "zeus") != null;
  }

  public static boolean isZeusAttached(@Nullable Module module) {
    // Unlike hasZeusSupport, this ignores the registry flag and the SDK, and a null module gives
    // false.
    return module != null && RubyProjectGemSearchService.Companion.findGem(module, ZEUS) != null;
  }

  @Nullable
  public static String getZeusExecutable(@Nullable Module module, @Nullable Sdk sdk) {
    return RubyGemExecutionContext.getScriptPath(sdk, module, "zeus");
  }

  public static boolean isZeusSupportEnabled() {
    return Registry.is("zeus.preload.server.support");
  }
}
