// Stand-in for the host platform: an instruction with its element, number and the edges added to it.
package com.intellij.codeInsight.controlflow.impl;

import com.intellij.codeInsight.controlflow.Instruction;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class InstructionImpl implements Instruction {
  private final PsiElement myElement;
  private final int myNumber;
  private final List<Instruction> mySucc = new ArrayList<>();
  private final List<Instruction> myPred = new ArrayList<>();

  public InstructionImpl(@Nullable PsiElement element, int number) {
    myElement = element;
    myNumber = number;
  }

  @Override
  public @Nullable PsiElement getElement() {
    return myElement;
  }

  @Override
  public @NotNull Collection<Instruction> allSucc() {
    return mySucc;
  }

  @Override
  public @NotNull Collection<Instruction> allPred() {
    return myPred;
  }

  @Override
  public int num() {
    return myNumber;
  }

  /** Adds the edge from this instruction to the next one. */
  public void addSucc(@NotNull Instruction next) {
    if (!mySucc.contains(next)) mySucc.add(next);
    if (next instanceof InstructionImpl impl && !impl.myPred.contains(this)) impl.myPred.add(this);
  }

  @Override
  public String toString() {
    return myNumber + "(" + (myElement == null ? "" : myElement.getText()) + ")";
  }
}
