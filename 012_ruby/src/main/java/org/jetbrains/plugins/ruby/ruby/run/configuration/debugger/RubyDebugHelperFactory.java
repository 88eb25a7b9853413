package org.jetbrains.plugins.ruby.ruby.run.configuration.debugger;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.debugger.RubyDebugMode;
import org.jetbrains.plugins.ruby.ruby.run.configuration.DebugGemHelper;

/**
 * Offers the debugger gem a debug run of an SDK uses; the first factory that offers one wins.
 */
public interface RubyDebugHelperFactory {
  /**
   * Factories registered at this extension point are asked in turn; the first non-null helper is
   * used.
   */
  ExtensionPointName<RubyDebugHelperFactory> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.debugHelperFactory");

  /**
   * Null when this factory does not handle the SDK and mode; the module may be null.
   */
  @Nullable
  DebugGemHelper getDebugGemHelper(@Nullable Module module, @NotNull Sdk sdk, @NotNull RubyDebugMode mode);
}
