/*
 * Facet that marks a module as a gem application; getInstance looks it up in the module's facet
 * manager by the id declared in GemFacetType.
 */
package org.jetbrains.plugins.ruby.gem.application.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.NlsSafe;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GemFacet extends Facet<GemFacetConfiguration> {

    public GemFacet(@NotNull FacetType facetType,
                    @NotNull Module module,
                    @NotNull @NlsSafe String name,
                    @NotNull GemFacetConfiguration configuration,
                    Facet underlyingFacet) {
        super(facetType, module, name, configuration, underlyingFacet);
    }

    @Nullable
    public static GemFacet getInstance(@NotNull Module module) {
        // A disposed module yields null here, and its facet manager is not queried.
        if (module.isDisposed()) return null;
        // This is null when the module has no facet of this type.
        return FacetManager.getInstance(module).getFacetByType(GemFacetType.ID);
    }
}
