/*
 * Holds the variable whose class is tested together with the class expressions it is tested
 * against.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.condition;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public class KindOfCondition implements Condition {
  private final RPsiElement myReciever;
  private final List<RPsiElement> myArguments;

  public KindOfCondition(@NotNull final RPsiElement receiver, @NotNull final List<? extends RPsiElement> arguments) {
    myReciever = receiver;
    // List.copyOf makes an unmodifiable copy, so later changes to the caller's list leave this
    // condition unchanged.
    myArguments = List.copyOf(arguments);
  }

  @NotNull
  public List<RPsiElement> getArguments() {
    return myArguments;
  }

  @NotNull
  public RPsiElement getReceiver() {
    return myReciever;
  }
}
