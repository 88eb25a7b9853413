/*
 * Keeps the instructions a builder produced and answers two queries on them: whether an
 * instruction can be reached from the first one, and which instruction belongs to a PSI element.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.impl;

import com.intellij.codeInsight.controlflow.Instruction;
import com.intellij.psi.PsiElement;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RControlFlow;

/**
 * The instructions a builder made, in number order.
 */
public final class RControlFlowImpl implements RControlFlow {
  private final Instruction[] myInstructions;
  /**
   * The first isReachable call builds this set and later calls reuse it; if first calls race, each
   * may build a set and the last write wins.
   */
  private volatile Set<Instruction> myReachable;

  public RControlFlowImpl(@NotNull Instruction[] instructions) {
    myInstructions = instructions;
  }

  @Override
  public @NotNull Instruction[] getInstructions() {
    return myInstructions;
  }

  @Override
  public boolean isReachable(@NotNull Instruction instruction) {
    Set<Instruction> reachable = myReachable;
    if (reachable == null) {
      reachable = new HashSet<>();
      Deque<Instruction> queue = new ArrayDeque<>();
      // With no instructions the queue stays empty, so nothing is reachable.
      if (myInstructions.length > 0) queue.add(myInstructions[0]);
      while (!queue.isEmpty()) {
        Instruction next = queue.poll();
        // Successors are queued only for instructions seen for the first time, so cycles end the
        // walk.
        if (reachable.add(next)) queue.addAll(next.allSucc());
      }
      myReachable = reachable;
    }
    return reachable.contains(instruction);
  }

  @Override
  public @Nullable Instruction getInstructionByElement(@Nullable PsiElement element) {
    if (element == null) return null;
    for (Instruction instruction : myInstructions) {
      // Matches by identity; the first matching instruction wins.
      if (instruction.getElement() == element) return instruction;
    }
    return null;
  }
}
