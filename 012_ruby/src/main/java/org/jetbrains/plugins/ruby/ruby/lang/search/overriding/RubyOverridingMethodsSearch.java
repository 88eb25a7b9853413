package org.jetbrains.plugins.ruby.ruby.lang.search.overriding;

import com.intellij.psi.PsiElement;
import com.intellij.util.CollectionQuery;
import com.intellij.util.Query;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyOverrideImplementUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

/** The methods that override a method: those of its name in the classes that inherit from its class. */
public class RubyOverridingMethodsSearch {
  public static @NotNull Query<PsiElement> search(@NotNull RMethod method) {
    // The overriding elements are copied into a list. Unlike the deep search, this one keeps
    // elements that are not RMethod.
    return new CollectionQuery<>(new ArrayList<>(RubyOverrideImplementUtil.getOverridingElements(method)));
  }

  /** The overriding methods; with deep, also the methods overriding those, and so on. */
  public static @NotNull Query<RMethod> search(@NotNull RMethod method, boolean deep) {
    // A LinkedHashSet drops repeats and keeps the order in which the methods were found.
    java.util.Set<RMethod> result = new java.util.LinkedHashSet<>();
    collect(method, deep, result);
    return new CollectionQuery<>(new ArrayList<>(result));
  }

  private static void collect(RMethod method, boolean deep, java.util.Set<RMethod> result) {
    for (PsiElement element : RubyOverrideImplementUtil.getOverridingElements(method)) {
      // A false result from add marks a method already seen, so it is neither listed twice nor
      // searched again, and this also ends any cycle. Elements that are not RMethod are skipped.
      if (element instanceof RMethod overriding && result.add(overriding) && deep) collect(overriding, true, result);
    }
  }
}
