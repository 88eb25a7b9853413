package org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections;

import java.util.List;

import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

/**
 * A collection: the type an index into it gives, and the type each element is iterated as.
 */
public interface RCollectionType extends RType {
  /**
   * This is what indexing yields, which can differ from what iteration yields.
   */
  RType getIndexType();

  RType getEachType();

  /** The type of each element at its position (for a hash: key and value). */
  List<RType> getElementTypes();
}
