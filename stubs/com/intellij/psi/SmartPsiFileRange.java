// Stand-in for the host platform: a pointer to a range of a file that survives edits; here it holds the file and
// the range it was made with.
package com.intellij.psi;

import com.intellij.openapi.util.Segment;

public interface SmartPsiFileRange {
  PsiFile dereference();

  Segment getRange();
}
