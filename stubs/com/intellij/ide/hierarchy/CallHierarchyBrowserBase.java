// Stand-in for the host platform: the call hierarchy view with its two trees (callers, callees).
package com.intellij.ide.hierarchy;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public abstract class CallHierarchyBrowserBase extends HierarchyBrowserBaseEx {
  protected CallHierarchyBrowserBase(Project project, PsiElement method) {
    super(project, method);
  }

  public static String getCallerType() {
    return "Caller Methods";
  }

  public static String getCalleeType() {
    return "Callee Methods";
  }
}
