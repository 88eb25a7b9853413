/*
 * Ties a module's Rails path URLs to its Rails facet: adding the facet seeds defaults, and
 * removing it clears them.
 */
package org.jetbrains.plugins.ruby.rails.facet.configuration

import com.intellij.facet.ProjectFacetListener
import com.intellij.openapi.project.Project
import org.jetbrains.plugins.ruby.rails.facet.versions.RailsFacet

private class RailsPathsFacetListener : ProjectFacetListener<RailsFacet> {
    override fun facetAdded(facet: RailsFacet) {
        val module = facet.module
        val railsPaths = RailsPaths.getInstance(module)
        // URLs already stored are kept, and defaults fill only an empty set.
        if (railsPaths.getUrls().isEmpty()) {
            railsPaths.setUrls(RailsPaths.getDefaultUrls(module))
        }
    }

    override fun facetRemoved(facet: RailsFacet, project: Project) {
        RailsPaths.getInstance(facet.module).clearUrls()
    }
}
