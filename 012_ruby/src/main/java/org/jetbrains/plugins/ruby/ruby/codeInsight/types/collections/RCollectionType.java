package org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections;

import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

/**
 * A collection: the type an index into it gives, and the type each element is iterated as.
 */
public interface RCollectionType extends RType {
  RType getIndexType();

  RType getEachType();
}
