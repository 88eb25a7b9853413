/*
 * Registers the gem facet with the platform. It ties the shared id to GemFacet and its
 * configuration, builds facets and their default settings, and offers the facet only for Ruby
 * module types, shown with the Rubygems icon.
 */
package org.jetbrains.plugins.ruby.gem.application.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetType;
import com.intellij.facet.FacetTypeId;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.util.NlsSafe;

import icons.RubyIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

public final class GemFacetType extends FacetType<GemFacet, GemFacetConfiguration> {

    /**
     * Shared id that GemFacet.getInstance uses to find the facet in a module.
     */
    public static final FacetTypeId<GemFacet> ID = new FacetTypeId<>("gem");

    public static GemFacetType getInstance() {
        // Returns the instance registered with the platform; the private constructor keeps other
        // code from creating one.
        return findInstance(GemFacetType.class);
    }

    private GemFacetType() {
        // The display name comes from the resource bundle, while "gem" is the fixed string id.
        super(ID, "gem", RBundle.message("gem.project.generator.name"));
    }

    @Override
    public GemFacetConfiguration createDefaultConfiguration() {
        return new GemFacetConfiguration();
    }

    @Override
    public GemFacet createFacet(@NotNull Module module, @NlsSafe String name, @NotNull GemFacetConfiguration configuration, @Nullable Facet underlyingFacet) {
        return new GemFacet(this, module, name, configuration, underlyingFacet);
    }

    @Override
    public boolean isSuitableModuleType(ModuleType moduleType) {
        return RModuleUtil.getInstance().isRubyModuleType(moduleType);
    }

    @Override
    public Icon getIcon() {
        return RubyIcons.Ruby.Rubygems;
    }
}
