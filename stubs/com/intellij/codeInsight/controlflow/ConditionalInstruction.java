// Stand-in for the host platform: an instruction reached when a condition has the given result.
package com.intellij.codeInsight.controlflow;

import com.intellij.psi.PsiElement;

public interface ConditionalInstruction extends Instruction {
  PsiElement getCondition();

  boolean getResult();
}
