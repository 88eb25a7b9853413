// Stand-in for the host platform: a place find-usages found.
package com.intellij.usages;

public interface Usage {
  UsagePresentation getPresentation();

  boolean isValid();
}
