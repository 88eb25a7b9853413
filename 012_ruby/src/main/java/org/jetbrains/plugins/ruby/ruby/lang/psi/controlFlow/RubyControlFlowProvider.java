/*
 * Supplies Ruby control flow to the platform's generic control-flow tools. The flow is taken from
 * the nearest enclosing holder, and read/write instructions are labelled with the simple class
 * name of their access object.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow;

import com.intellij.codeInsight.controlflow.ControlFlow;
import com.intellij.codeInsight.controlflow.ControlFlowProvider;
import com.intellij.codeInsight.controlflow.Instruction;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ControlFlowHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions.ReadWriteInstruction;

public final class RubyControlFlowProvider implements ControlFlowProvider {

  @Override
  public @Nullable ControlFlow getControlFlow(@NotNull PsiElement element) {
    // Strict is false, so a holder passed in yields its own flow; with no holder at or above the
    // element, the result is null.
    ControlFlowHolder flowHolder = PsiTreeUtil.getParentOfType(element, ControlFlowHolder.class, false);
    return flowHolder != null ? flowHolder.getControlFlow() : null;
  }

  @Override
  public @Nullable String getAdditionalInfo(@NotNull Instruction instruction) {
    // Any other instruction kind gets no extra label.
    return instruction instanceof ReadWriteInstruction ?
           ((ReadWriteInstruction)instruction).getAccess().getClass().getSimpleName() : null;
  }
}
