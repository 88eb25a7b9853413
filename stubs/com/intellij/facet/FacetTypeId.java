// Stand-in for the host platform: the identity of a facet type.
package com.intellij.facet;

public final class FacetTypeId<F extends Facet<?>> {
  private final String myDebugName;

  public FacetTypeId(String debugName) {
    myDebugName = debugName;
  }

  @Override
  public String toString() {
    return myDebugName;
  }
}
