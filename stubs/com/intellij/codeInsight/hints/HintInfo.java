// Stand-in for the host platform: what a parameter hint is about, matched against the exclude list.
package com.intellij.codeInsight.hints;

import java.util.List;

public abstract class HintInfo {
  /** A call of a method, by its fully qualified name and its parameter names. */
  public static class MethodInfo extends HintInfo {
    private final String myFullyQualifiedName;
    private final List<String> myParamNames;

    public MethodInfo(String fullyQualifiedName, List<String> paramNames) {
      myFullyQualifiedName = fullyQualifiedName;
      myParamNames = paramNames;
    }
  }
}
