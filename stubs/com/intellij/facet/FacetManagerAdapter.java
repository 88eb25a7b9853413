// Stand-in for the host platform: a facet listener that ignores every event it does not override.
package com.intellij.facet;

public abstract class FacetManagerAdapter implements FacetManagerListener {
}
