package org.jetbrains.plugins.ruby.ruby.codeInsight.types.primitive;

import com.intellij.openapi.project.Project;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

public interface RBooleanType {
  static RType getTrueType(Project project) { return null; }

  static RType getFalseType(Project project) { return null; }
}
