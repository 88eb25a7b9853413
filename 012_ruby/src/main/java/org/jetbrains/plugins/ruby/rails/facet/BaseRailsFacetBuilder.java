package org.jetbrains.plugins.ruby.rails.facet;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.facet.configuration.BaseRailsFacetConfigurationLowLevel;
import org.jetbrains.plugins.ruby.rails.facet.versions.BaseRailsFacet;

/**
 * Sets up a Rails facet, once from its constructor and again when the facet is initialized.
 */
public final class BaseRailsFacetBuilder {
    /**
     * Static helpers only; never instantiated.
     */
    private BaseRailsFacetBuilder() {
    }

    /**
     * Hands the SDK to the facet's configuration. The constructor passes the SDK it was created with,
     * initialization the one found for the module then; a configuration that knows no application root yet gets the
     * facet's default one (if any) when the facet is initialized.
     */
    public static void constructOrInitFacetInstance(@NotNull BaseRailsFacet facet, @Nullable Sdk sdk, boolean fromConstructor) {
        if (facet.getConfiguration() instanceof BaseRailsFacetConfigurationLowLevel conf) {
            conf.setSdk(sdk);
            // The constructor and an already initialized configuration get "", so a root that is
            // set is never overwritten and the module roots are read only on initialization.
            final String home = fromConstructor || conf.isInitialized() ? ""
                                : facet.getDefaultRailsApplicationHomePath(ModuleRootManager.getInstance(facet.getModule()));
            // An empty default (no content root) leaves the configuration uninitialized.
            if (!home.isEmpty()) conf.setRailsApplicationRootPath(home);
        }
    }
}
