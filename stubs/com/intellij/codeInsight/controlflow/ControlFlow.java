// Stand-in for the host platform: the instructions of a control flow, the entry first, in number order.
package com.intellij.codeInsight.controlflow;

import org.jetbrains.annotations.NotNull;

public interface ControlFlow {
  @NotNull
  Instruction[] getInstructions();
}
