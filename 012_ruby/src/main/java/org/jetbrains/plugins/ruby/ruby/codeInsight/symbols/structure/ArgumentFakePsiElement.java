package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.FakePsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

/** Stands for what an argument of a call declares (e.g. {@code has_many :posts}): the argument, and the call it is passed to. */
public class ArgumentFakePsiElement extends FakePsiElement {
  private final @NotNull PsiElement myArgument;
  private final @NotNull RCall myCall;

  public ArgumentFakePsiElement(@NotNull PsiElement argument, @NotNull RCall call) {
    myArgument = argument;
    myCall = call;
  }

  public @NotNull RCall getCall() {
    return myCall;
  }

  @Override
  public PsiElement getParent() {
    return myArgument;
  }

  /** The call the element is an argument of, when it is an argument's fake element. */
  public static @Nullable RCall getCallByArgument(@Nullable PsiElement element) {
    return element instanceof ArgumentFakePsiElement argument ? argument.getCall() : null;
  }
}
