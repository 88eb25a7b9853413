/*
 * Picks one argument of a call from the RubyCallArgumentContext, either by hash key or by
 * position; the constructor used decides which, and subclasses can reshape the picked value
 * through the two protected hooks.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;

/**
 * Dependency on another argument of the same call: the value of the hash argument with the given key,
 * or the argument at the given index.
 */
public class ArgumentValueParamDependency implements ParamDependency<PsiElement> {
  private final @Nullable String myKey;
  /**
   * Set to -1 when a key is given; getValue then never reads it, because a non-null key takes
   * precedence.
   */
  private final int myIndex;

  public ArgumentValueParamDependency(@NotNull String key) {
    myKey = key;
    myIndex = -1;
  }

  public ArgumentValueParamDependency(int index) {
    myKey = null;
    myIndex = index;
  }

  @Override
  public @Nullable PsiElement getValue(@NotNull RubyCallArgumentContext context) {
    if (myKey != null) {
      RAssoc assoc = context.getArgument(myKey);
      RPsiElement value = assoc != null ? assoc.getValue() : null;
      // A key with no assoc, or an assoc without a value, gives null without calling the hook.
      return value != null ? getValueByKeyValue(assoc, value) : null;
    }
    RPsiElement arg = context.getArgument(myIndex);
    return arg != null ? getValueByArgAtIndex(arg) : null;
  }

  protected @Nullable PsiElement getValueByKeyValue(@NotNull RPsiElement element, @NotNull RPsiElement value) {
    return value;
  }

  protected @Nullable PsiElement getValueByArgAtIndex(@NotNull RPsiElement arg) {
    return arg;
  }
}
