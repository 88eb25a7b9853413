package org.jetbrains.plugins.ruby.ruby.codeInsight.usages;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.patternMatching.RHashPattern;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

/**
 * What kind of declaration an identifier is.
 */
public final class RubyUsageAnalyzerCore {
  /**
   * Static checks only; never instantiated.
   */
  private RubyUsageAnalyzerCore() {
  }

  /**
   * Any parameter declaration: of a method, block, lambda, rescue clause, for loop, or a block-local variable.
   */
  public static boolean isParameter(@NotNull PsiElement element) {
    // Each check here is false for any element that is not an RIdentifier, so any PSI element may
    // be passed.
    return element instanceof RIdentifier identifier && identifier.isParameterDeclaration();
  }

  public static boolean isBlockParameter(@NotNull PsiElement element) {
    return element instanceof RIdentifier identifier && identifier.isBlockParameterDeclaration();
  }

  /**
   * For-loop variables pass isParameter but not isParameterInScope, since they are assigned in the
   * enclosing scope.
   */
  public static boolean isForParameter(@NotNull PsiElement element) {
    return element instanceof RIdentifier identifier && identifier.isForLoopVariable();
  }

  public static boolean isLambdaParameter(@NotNull PsiElement element) {
    return element instanceof RIdentifier identifier && identifier.isLambdaParameterDeclaration();
  }

  public static boolean isRescueParameter(@NotNull PsiElement element) {
    return element instanceof RIdentifier identifier && identifier.isRescueParameterDeclaration();
  }

  public static boolean isBlockCallLocalDeclaration(@NotNull PsiElement element) {
    return element instanceof RIdentifier identifier && identifier.isBlockCallLocalDeclaration();
  }

  /**
   * A parameter that opens a scope of its own (method, block, lambda parameters and block-local variables);
   * rescue and for-loop variables are assigned in the enclosing scope.
   */
  public static boolean isParameterInScope(@NotNull RIdentifier identifier) {
    // Rescue and for-loop variables are left out on purpose; adding them would give those
    // variables a scope of their own.
    return identifier.isMethodParameterDeclaration() || identifier.isBlockParameterDeclaration() ||
           identifier.isLambdaParameterDeclaration() || identifier.isBlockCallLocalDeclaration();
  }

  /**
   * A local variable bound by a pattern, as `x` in `in {name: x}`.
   */
  public static boolean isPatternMatchingAssignment(@NotNull PsiElement element) {
    // Any RHashPattern above the identifier counts, however far up; a local in a pattern with no
    // hash pattern above it gives false.
    return element instanceof RIdentifier identifier && identifier.isLocalVariable() &&
           PsiTreeUtil.getParentOfType(element, RHashPattern.class) != null;
  }
}
