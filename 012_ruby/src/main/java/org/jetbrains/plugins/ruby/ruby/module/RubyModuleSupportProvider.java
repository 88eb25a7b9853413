package org.jetbrains.plugins.ruby.ruby.module;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.JdkOrderEntry;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderEntry;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySupportProvider;
import org.jetbrains.plugins.ruby.settings.RSupportPerModuleSettings;

/**
 * Ruby support of Ruby modules: a module of the Ruby module type has it; its Ruby SDK is the module's own SDK and its
 * settings are the module's Ruby settings. Ruby modules have no facet whose SDK could be updated.
 */
public final class RubyModuleSupportProvider implements RubySupportProvider {
  @Override
  public @Nullable Sdk findRubySdk(Module module) {
    // A module that is not a Ruby module gets no SDK, even when its SDK is a Ruby one.
    if (!hasRubySupport(module)) return null;
    Sdk sdk = ModuleRootManager.getInstance(module).getSdk();
    // No SDK, or one that is not a Ruby SDK, gives null.
    return RubySdkUtil.isRubySDK(sdk) ? sdk : null;
  }

  /** The SDK of an SDK entry; for other entries, the Ruby SDK of the Ruby module that holds the entry. */
  @Override
  public @Nullable Sdk findRubySdkFromOrderEntry(OrderEntry entry) {
    // An SDK entry answers by its own SDK, whichever module holds it.
    if (entry instanceof JdkOrderEntry jdkEntry) return RubySdkUtil.isRubySDK(jdkEntry.getJdk()) ? jdkEntry.getJdk() : null;
    // An entry without an owner module gives null.
    return entry.getOwnerModule() == null ? null : findRubySdk(entry.getOwnerModule());
  }

  @Override
  public @Nullable RSupportPerModuleSettings findRubySettings(@NotNull Module module) {
    return hasRubySupport(module) ? RubyModuleSettings.getInstance(module) : null;
  }

  @Override
  public boolean hasRubySupport(@NotNull Module module) {
    return RModuleUtil.getInstance().isRubyModule(module);
  }

  @Override
  public boolean updateFacetSdk(@NotNull Module module, @Nullable Sdk sdk) {
    // Ruby modules have nothing to update, so this always reports that no facet SDK was changed.
    return false;
  }
}
