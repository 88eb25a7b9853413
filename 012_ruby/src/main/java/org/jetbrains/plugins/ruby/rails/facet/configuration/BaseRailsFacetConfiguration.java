/*
 * Declares the contract for a facet configuration: whether it is initialized, the non-null
 * application root as a path and as a URL, and its standard paths.
 */
package org.jetbrains.plugins.ruby.rails.facet.configuration;

import com.intellij.facet.FacetConfiguration;

import org.jetbrains.annotations.NotNull;

/**
 * Base groundwork for Ruby and Rails facet configurations.
 *
 */
public interface BaseRailsFacetConfiguration extends FacetConfiguration {
    boolean isInitialized();

    @NotNull
    String getRailsApplicationRootPath();

    @NotNull
    String getRailsApplicationRootUrl();

    @NotNull
    StandardRailsPaths getStaticPaths();
}
