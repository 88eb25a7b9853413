package org.jetbrains.plugins.ruby.ruby.codeInsight.annotations;

import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

public interface MethodAnnotationData {

  RType getReturnType();

  boolean doesContainInformationInheritedFromSuper();
}
