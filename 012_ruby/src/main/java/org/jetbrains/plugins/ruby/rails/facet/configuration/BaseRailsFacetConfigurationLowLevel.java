package org.jetbrains.plugins.ruby.rails.facet.configuration;

import com.intellij.openapi.projectRoots.Sdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The facet configuration as the facet itself sees it: besides the application paths it keeps the
 * Ruby SDK the facet was set up with, updated when the module's SDK changes, and takes the application's root.
 */
public interface BaseRailsFacetConfigurationLowLevel extends BaseRailsFacetConfiguration {
    /**
     * Null when the facet was set up without a Ruby SDK.
     */
    @Nullable
    Sdk getSdk();

    /**
     * Null clears the SDK.
     */
    void setSdk(@Nullable Sdk sdk);

    /** Sets the application's root, after which the configuration is initialized. */
    void setRailsApplicationRootPath(@NotNull String path);
}
