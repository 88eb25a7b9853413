package org.jetbrains.plugins.ruby.gem.application.facet;

import com.intellij.facet.FacetConfiguration;

/**
 * The settings of a gem application facet; the facet only marks its module, so there are none.
 */
public class GemFacetConfiguration implements FacetConfiguration {
}
