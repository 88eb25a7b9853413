/*
 * Holds the outcome of checking one PSI element's visibility. On top of what the base
 * InspectionResult keeps, it stores the lowest visibility the element may have and the visibility
 * it actually has. The constructor is private, so instances come only from createOk and
 * createProblem.
 */
package org.jetbrains.plugins.ruby.rails.inspections.paramdefs;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;

public final class VisibilityInspectionResult extends InspectionResult {
  @NotNull private final Visibility myMinAllowedVisibility;
  @NotNull private final Visibility myActualVisibility;

  private VisibilityInspectionResult(@NotNull final PsiElement affectedPsiElement,
                                     @NotNull final Type type,
                                     @NotNull final Visibility minAllowedVisibility,
                                     @NotNull final Visibility actualVisibility,
                                     @NotNull final LocalQuickFix... quickFixes) {
    // The second and fourth base arguments are always null here, so only the element, the result
    // type and the quick fixes reach the base class.
    super(affectedPsiElement, null, type, null, quickFixes);
    myMinAllowedVisibility = minAllowedVisibility;
    myActualVisibility = actualVisibility;
  }

  @NotNull
  public Visibility getMinAllowedVisibility() {
    return myMinAllowedVisibility;
  }

  @NotNull
  public Visibility getActualVisibility() {
    return myActualVisibility;
  }

  public static VisibilityInspectionResult createOk(@NotNull final PsiElement affectedPsi) {
    // Every OK result carries PRIVATE as its minimum and PUBLIC as its actual visibility, whatever
    // the element, and has no quick fixes. The visibility getters therefore say nothing about the
    // element when the type is OK.
    return new VisibilityInspectionResult(affectedPsi, Type.OK, Visibility.PRIVATE, Visibility.PUBLIC);
  }

  public static VisibilityInspectionResult createProblem(@NotNull final PsiElement affectedPsi,
                                                         @NotNull final Visibility minAllowedVisibility,
                                                         @NotNull final Visibility actualVisibility,
                                                         @NotNull final LocalQuickFix... quickFixes) {
    // Both visibilities come from the caller unchecked, and the varargs fixes are handed to the
    // base constructor as given.
    return new VisibilityInspectionResult(affectedPsi, Type.PROBLEM, minAllowedVisibility, actualVisibility, quickFixes);
  }
}
