package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import java.util.List;

public interface RUnionType {
  List<RType> getTypes();
}
