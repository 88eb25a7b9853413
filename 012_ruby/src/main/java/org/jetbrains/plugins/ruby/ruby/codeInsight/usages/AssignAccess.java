package org.jetbrains.plugins.ruby.ruby.codeInsight.usages;

public interface AssignAccess {
  String getValue();

  boolean isMultiLhs();

  boolean isMultiRhs();

}
