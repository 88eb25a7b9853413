// Stand-in for the host platform: told when a facet of its type is added to or removed from a module.
package com.intellij.facet;

import com.intellij.openapi.project.Project;

public interface ProjectFacetListener<F extends Facet<?>> {
  default void facetAdded(F facet) {
  }

  default void facetRemoved(F facet, Project project) {
  }
}
