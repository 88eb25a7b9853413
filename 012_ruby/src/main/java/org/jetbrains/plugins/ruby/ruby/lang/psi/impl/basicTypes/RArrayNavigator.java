package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArray;

public class RArrayNavigator {
  /** The array literal the element is an item of (its parent, or the parent of its item list), or null. */
  public static @Nullable RArray getByElement(@Nullable PsiElement element) {
    PsiElement parent = element != null ? element.getParent() : null;
    // Items can sit inside an item list node, so the search goes up one more level when the parent
    // is not the array.
    if (parent != null && !(parent instanceof RArray)) parent = parent.getParent();
    return parent instanceof RArray array && array.getElements().contains(element) ? array : null;
  }
}
