// Stand-in for the host platform: a problem an inspection found, with its message and fixes.
package com.intellij.codeInspection;

public interface CommonProblemDescriptor {
  String getDescriptionTemplate();

  QuickFix<?>[] getFixes();
}
