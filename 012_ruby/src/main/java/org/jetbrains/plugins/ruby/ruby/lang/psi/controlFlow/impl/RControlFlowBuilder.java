package org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.impl;

import com.intellij.codeInsight.controlflow.Instruction;
import com.intellij.codeInsight.controlflow.impl.InstructionImpl;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ControlFlowHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RControlFlow;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the control flow of a holder as a straight line: an entry, one instruction per element of the holder's
 * code in the order it is evaluated (an element after its parts), and an exit. Nested holders (methods, classes,
 * blocks) have flows of their own and stand in the line as one instruction. Branches and loops are not told apart:
 * there is no Ruby parser here to give their structure.
 */
public class RControlFlowBuilder {
  /**
   * Used when the registry holds no value under the key.
   */
  private static final int MAX_CFG_SIZE = 10000;
  private static final int MAX_LIST_ELEMENTS = 1000;

  private final List<Instruction> myInstructions = new ArrayList<>();

  /** The most instructions a flow is built with; a bigger one is too big to analyse. */
  public static int getMaxCfgSize() {
    // Read from the registry on each call, so a changed value applies to later builds.
    return Registry.intValue("ruby.control.flow.max.size", MAX_CFG_SIZE);
  }

  /** The most elements of one list (array, hash, arguments) a flow is built for. */
  public static int getMaxListElementsForCfgToBuild() {
    return Registry.intValue("ruby.control.flow.max.list.elements", MAX_LIST_ELEMENTS);
  }

  @NotNull
  public RControlFlow buildControlFlow(@NotNull ControlFlowHolder owner) {
    // The entry instruction, with no element, numbered 0.
    add(null);
    for (PsiElement child : owner.getChildren()) {
      visit(child);
    }
    // The exit instruction, with no element. findExitInstructions relies on it being last.
    add(null);
    return new RControlFlowImpl(myInstructions.toArray(new Instruction[0]));
  }

  private void visit(@NotNull PsiElement element) {
    // Nested holders are not walked into, so each stands as one instruction.
    if (!(element instanceof ControlFlowHolder)) {
      for (PsiElement child : element.getChildren()) {
        visit(child);
      }
    }
    // Post-order: an element's parts come before it. Non-Ruby nodes add nothing, though their
    // children are still visited.
    if (element instanceof RPsiElement) {
      add(element);
    }
  }

  private void add(@Nullable PsiElement element) {
    // The number equals the list index, so getInstructions()[n] has number n.
    InstructionImpl instruction = new InstructionImpl(element, myInstructions.size());
    // Each instruction's only successor is the next one, which makes a straight line.
    if (!myInstructions.isEmpty()) {
      ((InstructionImpl)myInstructions.get(myInstructions.size() - 1)).addSucc(instruction);
    }
    myInstructions.add(instruction);
  }

  /** The Ruby element around the given one (or itself) that has an instruction in the flow of its holder. */
  @Nullable
  public static org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement getControlFlowNodeElement(@Nullable PsiElement element) {
    ControlFlowHolder holder = PsiTreeUtil.getParentOfType(element, ControlFlowHolder.class);
    if (holder == null) return null;
    RControlFlow flow = holder.getControlFlow();
    // Stops below the holder, so the holder itself is never returned.
    for (PsiElement current = element; current != null && current != holder; current = current.getParent()) {
      // Each check scans the whole flow, so the cost grows with the flow's size times the
      // element's depth.
      if (current instanceof org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement r && flow.getInstructionByElement(current) != null) return r;
    }
    return null;
  }
}
