package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.assoc;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;

public class RAssocNavigator {
  /** The association ({@code key => value} or {@code key: value}) whose key is the element, or null. */
  public static @Nullable RAssoc getAssocByKey(@Nullable PsiElement key) {
    // An identity check: the element must be the key node itself, not a part of it.
    return key != null && key.getParent() instanceof RAssoc assoc && assoc.getKey() == key ? assoc : null;
  }

  /** The association ({@code key => value} or {@code key: value}) whose value is the element, or null. */
  public static @Nullable RAssoc getAssocByValue(@Nullable PsiElement value) {
    // An identity check: the element must be the value node itself, so a key never matches.
    return value != null && value.getParent() instanceof RAssoc assoc && assoc.getValue() == value ? assoc : null;
  }
}
