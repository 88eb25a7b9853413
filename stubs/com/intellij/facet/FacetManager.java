// Stand-in for the host platform: the facets of a module; adding or removing one is told on the project's bus.
package com.intellij.facet;

import com.intellij.openapi.module.Module;
import com.intellij.util.messages.Topic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FacetManager {
  public static final Topic<FacetManagerListener> FACETS_TOPIC = new Topic<>("facet changes", FacetManagerListener.class);

  private final Module myModule;
  private final List<Facet<?>> myFacets = new CopyOnWriteArrayList<>();

  public FacetManager(Module module) {
    myModule = module;
  }

  public static FacetManager getInstance(Module module) {
    return module.getService(FacetManager.class);
  }

  public Facet<?>[] getAllFacets() {
    return myFacets.toArray(new Facet<?>[0]);
  }

  @SuppressWarnings("unchecked")
  public <F extends Facet<?>> F getFacetByType(FacetTypeId<F> typeId) {
    for (Facet<?> facet : myFacets) {
      if (facet.getTypeId() == typeId) return (F)facet;
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  public <F extends Facet<?>> Collection<F> getFacetsByType(FacetTypeId<F> typeId) {
    List<F> result = new ArrayList<>();
    for (Facet<?> facet : myFacets) {
      if (facet.getTypeId() == typeId) result.add((F)facet);
    }
    return result;
  }

  /**
   * In the platform, facets are added and removed through a modifiable facet model that is then
   * committed. This stub changes the list at once, with the before and after events published
   * synchronously around the change.
   */
  public void addFacet(Facet<?> facet) {
    FacetManagerListener publisher = myModule.getProject().getMessageBus().syncPublisher(FACETS_TOPIC);
    publisher.beforeFacetAdded(facet);
    myFacets.add(facet);
    facet.initFacet();
    publisher.facetAdded(facet);
  }

  public void removeFacet(Facet<?> facet) {
    FacetManagerListener publisher = myModule.getProject().getMessageBus().syncPublisher(FACETS_TOPIC);
    publisher.beforeFacetRemoved(facet);
    myFacets.remove(facet);
    publisher.facetRemoved(facet);
  }
}
