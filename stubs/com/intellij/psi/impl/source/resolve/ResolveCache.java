// Stand-in for the host platform: caches resolve results; here every resolve runs.
package com.intellij.psi.impl.source.resolve;

import com.intellij.openapi.project.Project;

import java.util.function.Function;

public class ResolveCache {
  private static final ResolveCache INSTANCE = new ResolveCache();

  /**
   * One instance for all projects here; IntelliJ keeps one per project.
   */
  public static ResolveCache getInstance(Project project) {
    return INSTANCE;
  }

  public <T, R> R resolveWithCaching(T ref, boolean incompleteCode, Function<? super T, ? extends R> resolver) {
    return resolver.apply(ref);
  }

  /** Resolves a poly-variant reference to its results. */
  public interface PolyVariantResolver<T extends com.intellij.psi.PsiPolyVariantReference> {
    com.intellij.psi.ResolveResult[] resolve(T ref, boolean incompleteCode);
  }

  public <T extends com.intellij.psi.PsiPolyVariantReference> com.intellij.psi.ResolveResult[] resolveWithCaching(
    T ref, PolyVariantResolver<T> resolver, boolean needToPreventRecursion, boolean incompleteCode) {
    return resolver.resolve(ref, incompleteCode);
  }
}
