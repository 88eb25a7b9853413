// Stand-in for the host platform: an instruction reached when a condition has the given result.
package com.intellij.codeInsight.controlflow.impl;

import com.intellij.codeInsight.controlflow.ConditionalInstruction;
import com.intellij.psi.PsiElement;

public class ConditionalInstructionImpl extends InstructionImpl implements ConditionalInstruction {
  private final PsiElement myCondition;
  private final boolean myResult;

  public ConditionalInstructionImpl(PsiElement element, int number, PsiElement condition, boolean result) {
    super(element, number);
    myCondition = condition;
    myResult = result;
  }

  @Override
  public PsiElement getCondition() {
    return myCondition;
  }

  @Override
  public boolean getResult() {
    return myResult;
  }
}
