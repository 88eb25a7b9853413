// Stand-in for the host platform: gives the control flow of the code around an element (shown by flow viewers).
package com.intellij.codeInsight.controlflow;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ControlFlowProvider {
  @Nullable
  ControlFlow getControlFlow(@NotNull PsiElement element);

  @Nullable
  String getAdditionalInfo(@NotNull Instruction instruction);
}
