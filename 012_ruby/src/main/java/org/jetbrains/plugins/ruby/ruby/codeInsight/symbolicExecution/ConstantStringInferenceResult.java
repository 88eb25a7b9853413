package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import com.intellij.psi.PsiElement;

import org.jetbrains.plugins.ruby.ruby.codeInsight.values.StringValue;

/**
 * The string values constant string inference found for the elements of one control flow holder.
 */
public interface ConstantStringInferenceResult {
  /**
   * The string value the inference found for the expression within this control flow holder.
   */
  StringValue getPossibleStringRepresentation(PsiElement expression);

  void performAnalysis();
}
