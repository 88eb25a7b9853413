package org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections;

import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

public interface RCollectionType {

  RType getEachType();
}
