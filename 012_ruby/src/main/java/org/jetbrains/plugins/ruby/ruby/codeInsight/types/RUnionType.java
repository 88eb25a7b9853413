package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import java.util.List;

/**
 * A value of one of several types.
 */
public interface RUnionType extends RType {
  List<RType> getTypes();
}
