/*
 * A Rails facet that gets its SDK from the module's Ruby SDK lookup and proposes the module's
 * first content root as the application home. The facet type creates it and passes in the SDK
 * found at creation time.
 */
package org.jetbrains.plugins.ruby.rails.facet.versions;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetType;
import com.intellij.facet.FacetTypeId;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootModel;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.facet.configuration.BaseRailsFacetConfiguration;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

/**
 * The Rails facet of a module: its SDK is the module's Ruby SDK and its application home the
 * module's first content root.
 */
public class RailsFacet extends BaseRailsFacet {
    /**
     * Shares the string "ruby_on_rails" with the type id that RailsFacetType registers.
     */
    public static final FacetTypeId<RailsFacet> ID = new FacetTypeId<>("ruby_on_rails");

    public RailsFacet(@NotNull FacetType facetType, @NotNull Module module, @NotNull String name,
                      @NotNull BaseRailsFacetConfiguration configuration, @Nullable Facet underlyingFacet, @Nullable Sdk rubySdk) {
        super(facetType, module, name, configuration, underlyingFacet, rubySdk);
    }

    @Override
    @Nullable
    public Sdk getSdk(Module module, @Nullable Facet underlyingFacet) {
        // Looked up on every call, so the result follows the module's current SDK; the underlying
        // facet is not used.
        return RModuleUtil.getInstance().findRubySdkForModule(module);
    }

    @Override
    @NotNull
    public String getDefaultRailsApplicationHomePath(ModuleRootModel model) {
        VirtualFile[] roots = model.getContentRoots();
        // A module with no content roots gives an empty string. BaseRailsFacetBuilder treats that
        // as no root and leaves the configuration uninitialized.
        return roots.length > 0 ? roots[0].getPath() : "";
    }
}
