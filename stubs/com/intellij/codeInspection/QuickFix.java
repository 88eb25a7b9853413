// Stand-in for the host platform: a fix offered for a problem.
package com.intellij.codeInspection;

public interface QuickFix<D extends CommonProblemDescriptor> {
  String getFamilyName();

  default String getName() {
    return getFamilyName();
  }
}
