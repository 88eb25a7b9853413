// Stand-in for the host platform: a fix offered for a problem.
package com.intellij.codeInspection;

import com.intellij.openapi.application.WriteActionAware;

public interface QuickFix<D extends CommonProblemDescriptor> extends WriteActionAware {
  String getFamilyName();

  default String getName() {
    return getFamilyName();
  }
}
