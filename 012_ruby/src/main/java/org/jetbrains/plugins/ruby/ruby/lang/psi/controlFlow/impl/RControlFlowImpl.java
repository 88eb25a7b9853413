package org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.impl;

import com.intellij.codeInsight.controlflow.Instruction;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RControlFlow;

/**
 * The instructions a builder made, in number order.
 */
public final class RControlFlowImpl implements RControlFlow {
  private final Instruction[] myInstructions;

  public RControlFlowImpl(@NotNull Instruction[] instructions) {
    myInstructions = instructions;
  }

  @Override
  public @NotNull Instruction[] getInstructions() {
    return myInstructions;
  }

  @Override
  public @Nullable Instruction getInstructionByElement(@Nullable PsiElement element) {
    if (element == null) return null;
    for (Instruction instruction : myInstructions) {
      if (instruction.getElement() == element) return instruction;
    }
    return null;
  }
}
