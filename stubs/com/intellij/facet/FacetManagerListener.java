// Stand-in for the host platform: told when facets are added, removed or reconfigured.
package com.intellij.facet;

public interface FacetManagerListener {
  default void beforeFacetAdded(Facet facet) {
  }

  default void facetAdded(Facet facet) {
  }

  default void beforeFacetRemoved(Facet facet) {
  }

  default void facetRemoved(Facet facet) {
  }

  default void facetConfigurationChanged(Facet facet) {
  }
}
