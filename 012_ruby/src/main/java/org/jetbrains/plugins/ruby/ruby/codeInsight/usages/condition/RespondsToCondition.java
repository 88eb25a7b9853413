/*
 * Holds the receiver name, the whole reference, and a list copy of the arguments for one
 * respond_to? check. RubyUsagesVisitor.accept routes it to visitRespondsToCondition.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.condition;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;

import java.util.List;

/**
 * Records that a receiver is checked with `respond_to?`.
 */
public class RespondsToCondition implements Condition {
  @NotNull private final String myReceiver;
  @NotNull private final RReference myFullReference;
  @NotNull private final List<RPsiElement> myArgs;

  public RespondsToCondition(@NotNull String receiver, @NotNull RReference fullReference, @NotNull List<? extends RPsiElement> args) {
    myReceiver = receiver;
    myFullReference = fullReference;
    // List.copyOf rejects null arguments and keeps the stored list unchanged if the caller's list
    // changes later.
    myArgs = List.copyOf(args);
  }

  /**
   * The receiver's name.
   */
  @NotNull
  public String getReceiver() {
    return myReceiver;
  }

  @NotNull
  public RReference getFullReference() {
    return myFullReference;
  }

  @NotNull
  public List<RPsiElement> getArgs() {
    return myArgs;
  }
}
