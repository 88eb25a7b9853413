package org.jetbrains.plugins.ruby.ruby.codeInsight.usages;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

public interface AssignAccess {

  boolean isMultiLhs();

  boolean isMultiRhs();

  RPsiElement getValue();

  int getLhsIndex();

  RType getType();

}
