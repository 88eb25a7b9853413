/*
 * Provides the Ruby module type whose builder creates empty modules, and resolves the registered
 * instance of this type from the module type manager by its ID.
 */
package org.jetbrains.plugins.ruby.ruby.module;

import com.intellij.ide.util.projectWizard.EmptyModuleBuilder;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.module.ModuleTypeManager;

import org.jetbrains.annotations.NotNull;

public class PlatformRubyModuleType extends RubyModuleTypeBase<EmptyModuleBuilder> {

  public static @NotNull PlatformRubyModuleType getInstance() {
    // The cast assumes the type registered under this ID is this class; any other registered type
    // makes it throw ClassCastException.
    final PlatformRubyModuleType instance = (PlatformRubyModuleType)ModuleTypeManager.getInstance().findByID("RUBY_MODULE");

    return instance;
  }

  @Override
  public @NotNull EmptyModuleBuilder createModuleBuilder() {
    return new EmptyModuleBuilder() {
      @Override
      public ModuleType<?> getModuleType() {
        // Resolves through the manager instead of capturing this instance, so the builder always
        // reports the registered instance.
        return PlatformRubyModuleType.getInstance();
      }
    };
  }
}
