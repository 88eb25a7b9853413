// Stand-in for the host platform: a node of a control flow graph, at an element (or none for entry and exit).
package com.intellij.codeInsight.controlflow;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;

public interface Instruction {
  @Nullable
  PsiElement getElement();

  /** The instructions that may run next. */
  @NotNull
  Collection<Instruction> allSucc();

  /** The instructions that may have run just before. */
  @NotNull
  Collection<Instruction> allPred();

  /** The instruction's number in its flow. */
  int num();
}
