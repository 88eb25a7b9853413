// Stand-in for the host platform: the variables a selected code fragment reads from before it and writes for after it.
package com.intellij.codeInsight.codeFragment;

import java.util.Set;

public class CodeFragment {
  private final Set<String> inputVariables;
  private final Set<String> outputVariables;
  private final boolean returnInstructionInside;

  public CodeFragment(Set<String> input, Set<String> output, boolean returnInside) {
    inputVariables = input;
    outputVariables = output;
    returnInstructionInside = returnInside;
  }

  public Set<String> getInputVariables() {
    return inputVariables;
  }

  public Set<String> getOutputVariables() {
    return outputVariables;
  }

  public boolean isReturnInstructionInside() {
    return returnInstructionInside;
  }
}
