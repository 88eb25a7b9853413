/*
 * Registers the Rails facet type. It creates RailsFacetConfigurationImpl as the default
 * configuration and builds RailsFacet instances with the module's Ruby SDK at creation. It limits
 * the facet to Ruby module types. It can also add the facet on its own to a module whose first
 * content root looks like a Rails application.
 */
package org.jetbrains.plugins.ruby.rails.facet.versions;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;

import icons.RubyIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.rails.facet.configuration.BaseRailsFacetConfiguration;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsFacetConfigurationImpl;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

/**
 * Facet type for Rails applications; available only for Ruby module types.
 */
public final class RailsFacetType extends FacetType<RailsFacet, BaseRailsFacetConfiguration> {
  public static RailsFacetType getInstance() {
    // findInstance returns the registered instance of this type, which is why the constructor can
    // stay private.
    return findInstance(RailsFacetType.class);
  }

  private RailsFacetType() {
    // Registers RailsFacet.ID under the string id "ruby_on_rails", with a localized display name.
    super(RailsFacet.ID, "ruby_on_rails", RBundle.message("rails.facet.name"));
  }

  @Override
  public BaseRailsFacetConfiguration createDefaultConfiguration() {
    // The new configuration has no root yet, so isInitialized reports false until a root is set.
    return new RailsFacetConfigurationImpl();
  }

  @Override
  public RailsFacet createFacet(@NotNull Module module, String name, @NotNull BaseRailsFacetConfiguration configuration,
                                @Nullable Facet underlyingFacet) {
    // The SDK is looked up once here and passed to the constructor; RailsFacet.getSdk looks it up
    // again on each later call.
    return new RailsFacet(this, module, name, configuration, underlyingFacet, RModuleUtil.getInstance().findRubySdkForModule(module));
  }

  @Override
  public boolean isSuitableModuleType(ModuleType moduleType) {
    return RModuleUtil.getInstance().isRubyModuleType(moduleType);
  }

  @Override
  public Icon getIcon() {
    return RubyIcons.Rails.Rails;
  }

  /**
   * Gives the module a Rails facet when it has none and its first content root is a Rails application, then makes the
   * application's run configurations (the development server, the test and spec tasks).
   */
  public static void addFacetIfRailsApplication(@NotNull Module module) {
    final VirtualFile[] roots = ModuleRootManager.getInstance(module).getContentRoots();
    // Stops for a module with no content roots, for a first root that lacks a Gemfile or both
    // config files, or when a Rails facet already exists. A second call therefore adds no second
    // facet.
    if (roots.length == 0 || !BaseRailsFrameworkDetector.isRailsApplication(roots[0]) || BaseRailsFacet.getInstance(module) != null) return;
    final RailsFacetType type = getInstance();
    // The facet takes the type's presentable name as its name and has no underlying facet.
    FacetManager.getInstance(module).addFacet(type.createFacet(module, type.getPresentableName(), type.createDefaultConfiguration(), null));
    // Run configurations are made only after the facet has been added.
    RailsUtil.createRailsRunConfiguration(module);
  }
}
