package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.FakePsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

/** Stands for one attribute made by a field constructor call ({@code attr_reader :name}). */
public class AttributeFakePsiElement extends FakePsiElement implements RPsiElement {
  private final @NotNull String myName;
  private final @NotNull RCall myCall;

  /**
   * The name comes first, then the call; ArgumentFakePsiElement takes them the other way round.
   */
  public AttributeFakePsiElement(@NotNull String name, @NotNull RCall call) {
    myName = name;
    myCall = call;
  }

  @Override
  public String getName() {
    return myName;
  }

  /**
   * The declaring call is the parent, so walks up the tree from the attribute reach the call and
   * its container.
   */
  @Override
  public PsiElement getParent() {
    return myCall;
  }

  /** The container of the call that makes the attribute. */
  @Override
  public RContainer getParentContainer() {
    return myCall.getParentContainer();
  }

  @Override
  public LanguageLevel getLanguageLevel() {
    return myCall.getLanguageLevel();
  }

  /** The call that declares the attribute. */
  public @NotNull RCall getCall() {
    return myCall;
  }
}
