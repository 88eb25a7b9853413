// Stand-in for the host platform: the ranges of a file that focus mode can single out.
package com.intellij.codeInsight.daemon.impl.focusMode;

import com.intellij.openapi.util.Segment;
import com.intellij.psi.PsiFile;

import java.util.List;

public interface FocusModeProvider {
  List<? extends Segment> calcFocusZones(PsiFile psiFile);
}
