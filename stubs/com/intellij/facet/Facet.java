// Stand-in for the host platform: a framework (Rails, gem) set up for a module, with its configuration.
package com.intellij.facet;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.UserDataHolderBase;

public class Facet<C extends FacetConfiguration> extends UserDataHolderBase implements Disposable {
  private final FacetType myFacetType;
  private final Module myModule;
  private final String myName;
  private final C myConfiguration;
  private final Facet myUnderlyingFacet;

  public Facet(FacetType facetType, Module module, String name, C configuration, Facet underlyingFacet) {
    myFacetType = facetType;
    myModule = module;
    myName = name;
    myConfiguration = configuration;
    myUnderlyingFacet = underlyingFacet;
  }

  public final FacetType getType() {
    return myFacetType;
  }

  public final FacetTypeId getTypeId() {
    return myFacetType.getId();
  }

  public final Module getModule() {
    return myModule;
  }

  public final String getName() {
    return myName;
  }

  public final C getConfiguration() {
    return myConfiguration;
  }

  public final Facet getUnderlyingFacet() {
    return myUnderlyingFacet;
  }

  public void initFacet() {
  }

  @Override
  public void dispose() {
  }
}
