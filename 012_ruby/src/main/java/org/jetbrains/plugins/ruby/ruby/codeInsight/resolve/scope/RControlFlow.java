package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope;

import com.intellij.codeInsight.controlflow.ControlFlow;
import com.intellij.codeInsight.controlflow.Instruction;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The control flow of a control flow holder: its instructions, the entry first and the exit last.
 */
public interface RControlFlow extends ControlFlow {
  /** The instruction at the element, or null when the element has none. */
  @Nullable
  Instruction getInstructionByElement(@Nullable PsiElement element);

  /** Whether a path from the entry instruction leads to the instruction. */
  boolean isReachable(@NotNull Instruction instruction);
}
