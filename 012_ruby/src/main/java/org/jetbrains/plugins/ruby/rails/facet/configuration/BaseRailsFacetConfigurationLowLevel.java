package org.jetbrains.plugins.ruby.rails.facet.configuration;

import com.intellij.openapi.projectRoots.Sdk;

import org.jetbrains.annotations.Nullable;

/**
 * The facet configuration as the facet itself sees it: besides the application paths it keeps the
 * Ruby SDK the facet was set up with, updated when the module's SDK changes.
 */
public interface BaseRailsFacetConfigurationLowLevel extends BaseRailsFacetConfiguration {
    @Nullable
    Sdk getSdk();

    void setSdk(@Nullable Sdk sdk);
}
