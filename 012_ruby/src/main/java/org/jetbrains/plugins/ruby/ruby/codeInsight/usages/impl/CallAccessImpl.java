/*
 * Records a call usage with its reference, the called name, and an optional command call that
 * wraps the reference. getFullReference prefers the command call, so consumers see x.name(1)
 * instead of x.name whenever one exists. Only getCall and getFullReference expose the stored
 * parts.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.CallAccess;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;

public class CallAccessImpl extends AccessImpl implements CallAccess {
  @NotNull private final RReference myReference;
  @NotNull private final RPsiElement myCall;
  /**
   * Null when the reference is not the command of a call; getFullReference then falls back to
   * myReference.
   */
  @Nullable private final RCall myCommandCall;

  public CallAccessImpl(@NotNull RPsiElement usage, @NotNull RReference reference, @NotNull RPsiElement call,
                        @Nullable RCall commandCall) {
    super(usage);
    myReference = reference;
    myCall = call;
    myCommandCall = commandCall;
  }

  @NotNull
  @Override
  public RPsiElement getCall() {
    return myCall;
  }

  /**
   * The whole call when the reference is the command of one (`x.name(1)`), else the reference (`x.name`).
   */
  @NotNull
  @Override
  public RPsiElement getFullReference() {
    return myCommandCall != null ? myCommandCall : myReference;
  }
}
