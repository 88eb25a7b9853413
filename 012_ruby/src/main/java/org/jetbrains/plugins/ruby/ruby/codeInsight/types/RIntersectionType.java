package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import java.util.List;

/**
 * A value of all of several types at once.
 */
public interface RIntersectionType extends RType {
  /**
   * Parts may themselves be unions or intersections; RTypeUtil.flattenUnionAndIntersectionType
   * unrolls them.
   */
  List<RType> getTypes();
}
