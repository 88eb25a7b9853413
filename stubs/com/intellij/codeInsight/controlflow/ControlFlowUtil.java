// Stand-in for the host platform: walks a control flow graph from an instruction, each instruction once.
package com.intellij.codeInsight.controlflow;

import com.intellij.util.Processor;

import java.util.ArrayDeque;
import java.util.BitSet;
import java.util.Collection;
import java.util.Deque;
import java.util.function.Function;

public final class ControlFlowUtil {
  private ControlFlowUtil() {
  }

  /** What a walk does after an instruction: go on to its neighbours, not past it on this path, or stop. */
  public enum Operation {
    NEXT, CONTINUE, BREAK
  }

  /** Feeds the instruction and those reachable after it to the processor; false when the processor stopped the walk. */
  public static boolean process(Instruction[] flow, int start, Processor<? super Instruction> processor) {
    boolean[] completed = {true};
    walk(start, flow, instruction -> {
      if (processor.process(instruction)) return Operation.NEXT;
      completed[0] = false;
      return Operation.BREAK;
    }, true);
    return completed[0];
  }

  /** Walks from the instruction along its successors, or back along its predecessors. */
  public static void iterate(int startInstruction, Instruction[] instructions, Function<? super Instruction, Operation> closure,
                             boolean prev) {
    walk(startInstruction, instructions, closure, !prev);
  }

  /** Walks from the instruction back along its predecessors. */
  public static void iteratePrev(int startInstruction, Instruction[] instructions, Function<? super Instruction, Operation> closure) {
    walk(startInstruction, instructions, closure, false);
  }

  private static void walk(int start, Instruction[] instructions, Function<? super Instruction, Operation> closure, boolean forward) {
    BitSet visited = new BitSet(instructions.length);
    Deque<Instruction> stack = new ArrayDeque<>();
    stack.push(instructions[start]);
    while (!stack.isEmpty()) {
      Instruction instruction = stack.pop();
      if (visited.get(instruction.num())) continue;
      visited.set(instruction.num());
      Operation operation = closure.apply(instruction);
      if (operation == Operation.BREAK) return;
      if (operation == Operation.CONTINUE) continue;
      Collection<Instruction> next = forward ? instruction.allSucc() : instruction.allPred();
      for (Instruction neighbour : next) {
        if (!visited.get(neighbour.num())) stack.push(neighbour);
      }
    }
  }
}
