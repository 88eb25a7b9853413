/*
 * Decides, for each PSI element, whether a line separator may be shown.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers;

import com.intellij.psi.PsiElement;

public interface RubyLineSeparatorProvider {
  boolean isSeparatorAllowed(PsiElement psiElement);
}
