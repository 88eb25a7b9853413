package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;

/**
 * Where local variables live: the scope holder around an element, and whether a holder sees the one around it.
 */
public final class ScopeUtilCore {
  private ScopeUtilCore() {
  }

  /** The nearest scope holder around the element (not the element itself). */
  @Nullable
  public static ScopeHolder findScopeHolder(@Nullable PsiElement element) {
    // getParentOfType skips the element itself, so passing a holder yields the holder around it.
    return element == null ? null : PsiTreeUtil.getParentOfType(element, ScopeHolder.class);
  }

  /** Whether the holder sees the variables of the holder around it: a block does. */
  public static boolean hasParentScopeHolder(@Nullable ScopeHolder holder) {
    // A block with nothing around it and every other holder return false. A method, class, module
    // or file therefore starts afresh.
    return holder instanceof RCodeBlock && findScopeHolder(holder) != null;
  }

  /** The scope the element's variables are looked up in: that of its nearest scope holder. */
  @Nullable
  public static Scope getScope(@Nullable PsiElement element) {
    // For a holder element this is the enclosing scope, not the element's own.
    ScopeHolder holder = findScopeHolder(element);
    return holder != null ? holder.getScope() : null;
  }

  /** The element that keeps the scope of the element: its nearest scope holder. */
  @Nullable
  public static RPsiElement getScopeElement(@Nullable PsiElement element) {
    return findScopeHolder(element);
  }

  /** The method, block or lambda whose parameter the element is: the scope holder it stands in. */
  @Nullable
  public static RPsiElement getParameterScope(@Nullable PsiElement parameter) {
    return findScopeHolder(parameter);
  }
}
