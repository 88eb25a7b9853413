package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import java.util.List;

public interface RIntersectionType {
  List<RType> getTypes();
}
