/*
 * Models the outcome of checking one Ruby parameter value: a Type, the PSI element to highlight,
 * an optional message and highlight type, and quick fixes. Static factories build each kind, and
 * every warning factory uses LIKE_UNKNOWN_SYMBOL highlighting. Two nested subclasses merge several
 * results into one. NotApplicableInspectionResult gathers expected-value strings into one
 * "expected" message. AggregatedInsResult joins the messages and fixes of several results into a
 * single problem. ParamDefResolveVisitor reads the type, message, highlight type, fixes and
 * element to decide whether and how to register a problem.
 */
package org.jetbrains.plugins.ruby.rails.inspections.paramdefs;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.util.InspectionMessage;
import com.intellij.ide.nls.NlsMessages;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;

public class InspectionResult {

  /**
   * ParamDefResolveVisitor reports only PROBLEM and NOT_APPLICABLE; OK, PROBABLY_OK and IGNORED
   * results produce no highlighting there.
   */
  public enum Type {OK, PROBABLY_OK, PROBLEM, NOT_APPLICABLE, IGNORED}

  /**
   * Stored as passed and returned by getQuickFixes without a copy; every factory here passes a
   * non-null array, empty when there are no fixes.
   */
  private final LocalQuickFix[] myQuickFixes;
  private final @InspectionMessage String myProblemDescription;
  private final ProblemHighlightType myHighlightingType;
  private final PsiElement myAffectedPsiElement;
  private final Type myType;

  /**
   * Description and highlight type may be null; the visitor then falls back to a default message
   * and GENERIC_ERROR_OR_WARNING.
   */
  protected InspectionResult(@NotNull PsiElement affectedPsiElement,
                             @Nullable ProblemHighlightType highlightingType,
                             @NotNull Type type,
                             @Nullable @InspectionMessage String problemDescription,
                             LocalQuickFix @NotNull ... quickFixes) {
    myQuickFixes = quickFixes;
    myProblemDescription = problemDescription;
    myHighlightingType = highlightingType;
    myAffectedPsiElement = affectedPsiElement;
    myType = type;
  }

  /**
   * Despite the name, this is a PROBLEM with no message or highlight type. The visitor therefore
   * reports it with the default "unexpected value" message and GENERIC_ERROR_OR_WARNING
   * highlighting.
   */
  public static InspectionResult createEmptyResult(@NotNull PsiElement affectedElement) {
    return new InspectionResult(affectedElement, null, Type.PROBLEM, null);
  }

  public static InspectionResult createOkResult(@NotNull PsiElement affectedElement) {
    return new InspectionResult(affectedElement, null, Type.OK, null);
  }

  public static InspectionResult createIgnoredResult(@NotNull PsiElement affectedElement) {
    return new InspectionResult(affectedElement, null, Type.IGNORED, null);
  }

  public static InspectionResult createProbablyAcceptibleResult(@NotNull PsiElement affectedElement) {
    return new InspectionResult(affectedElement, null, Type.PROBABLY_OK, null);
  }

  public static InspectionResult createWarningResult(@NotNull PsiElement affectedElement, @NotNull @InspectionMessage String description) {
    return createWarningResultWithFixes(affectedElement, description);
  }

  /**
   * Each string names one accepted value. For example, ("a", "b") yields a NOT_APPLICABLE result
   * whose message lists "a" or "b".
   */
  public static InspectionResult createNotApplicableResult(@NotNull PsiElement affectedElement,
                                                           String @NotNull ... expectations) {
    return new NotApplicableInspectionResult(affectedElement, Arrays.asList(expectations));
  }

  /**
   * Only the affected PSI element of the first result is used for the combined result
   */
  public static InspectionResult createResultByNotApplicables(NotApplicableInspectionResult @NotNull ... results) {
    // Duplicates across results are kept here; the subclass constructor removes them only when
    // building the message.
    List<String> expectations = new ArrayList<>();
    for (NotApplicableInspectionResult result : results) {
      expectations.addAll(result.getExpectations());
    }
    // An empty results array throws ArrayIndexOutOfBoundsException here.
    return new NotApplicableInspectionResult(results[0].getAffectedPsiElement(), expectations);
  }

  /**
   * Creates a warning result with the default description
   */
  public static InspectionResult createDefaultWarningResult(@NotNull PsiElement affectedElement) {
    return createWarningResultWithFixes(affectedElement, RBundle.message("inspection.paramdef.unexpected.param.value"));
  }

  public static InspectionResult createWarningResultWithFix(@NotNull PsiElement affectedElement,
                                                            @NotNull @InspectionMessage String description,
                                                            @Nullable LocalQuickFix quickFix) {
    // Passing a null fix straight to the varargs constructor would store a one-element array
    // holding null, so this branch passes no fix and leaves the array empty.
    if (quickFix == null) {
      return new InspectionResult(affectedElement, ProblemHighlightType.LIKE_UNKNOWN_SYMBOL, Type.PROBLEM, description);
    }
    return new InspectionResult(affectedElement, ProblemHighlightType.LIKE_UNKNOWN_SYMBOL, Type.PROBLEM, description, quickFix);
  }

  public static InspectionResult createWarningResultWithFixes(@NotNull PsiElement affectedElement,
                                                              @NotNull @InspectionMessage String description, LocalQuickFix @NotNull ... quickFixes) {
      return new InspectionResult(affectedElement, ProblemHighlightType.LIKE_UNKNOWN_SYMBOL, Type.PROBLEM, description, quickFixes);
  }


  /**
   * Builds one PROBLEM from several results: messages joined line by line, fixes concatenated,
   * element taken from the first result.
   */
  public static InspectionResult createWarningResult(InspectionResult @NotNull ... results) {
    return new AggregatedInsResult(Type.PROBLEM, ProblemHighlightType.LIKE_UNKNOWN_SYMBOL, results);
  }

  public LocalQuickFix @NotNull [] getQuickFixes() {
      return myQuickFixes;
  }

  public @Nullable @InspectionMessage String getProblemDescription() {
    return myProblemDescription;
  }

  public @Nullable ProblemHighlightType getHighlightingType() {
    return myHighlightingType;
  }

  public @NotNull PsiElement getAffectedPsiElement() {
    return myAffectedPsiElement;
  }

  public @NotNull Type getType() {
    return myType;
  }

  @Override
  public String toString() {
    return "InspectionResult[type=" + myType + ", description=" + myProblemDescription + "]";
  }

  /**
   * Keeps the raw expectation list so createResultByNotApplicables can merge several of these into
   * one.
   */
  public static final class NotApplicableInspectionResult extends InspectionResult {
    private final List<String> myExpectations;

    private NotApplicableInspectionResult(@NotNull PsiElement affectedPsiElement, @NotNull List<String> expectations) {
      // The message is built from a deduplicated, sorted copy, so input order and repeats don't
      // change it. For example, ["b", "a", "b"] becomes "a", "b" formatted as an or-list.
      super(affectedPsiElement,
            ProblemHighlightType.LIKE_UNKNOWN_SYMBOL,
            Type.NOT_APPLICABLE,
            RBundle.message("inspection.message.expected",
                            NlsMessages.formatOrList(ContainerUtil.sorted(new HashSet<>(expectations)))));
      // Copied with duplicates and original order intact, unlike the message.
      myExpectations = new ArrayList<>(expectations);
    }

    public List<String> getExpectations() {
      return myExpectations;
    }
  }

  /**
   * Produced only by createWarningResult(InspectionResult...); it always carries PROBLEM and
   * LIKE_UNKNOWN_SYMBOL.
   */
  private static final class AggregatedInsResult extends InspectionResult {
    private AggregatedInsResult(@NotNull Type type, ProblemHighlightType highlightingType, InspectionResult... results) {
      // An empty results array throws here, since the element comes from results[0].
      super(results[0].getAffectedPsiElement(), highlightingType, type, gatherDescription(results), gatherQuickFixes(results));
    }

    private static @InspectionMessage String gatherDescription(InspectionResult... results) {
        // Each inner message is indented by two spaces and placed on its own line under the
        // aggregated heading message.
        return RBundle.message("inspection.paramdef.aggregated.expected.warning",
                StringUtil.join(ContainerUtil.map(results, result -> "  " + result.getProblemDescription()), "\n"));
    }

    /**
     * Fixes are appended in result order, and duplicates are not removed.
     */
    private static LocalQuickFix[] gatherQuickFixes(InspectionResult... results) {
      final List<LocalQuickFix> fixes = new ArrayList<>();
      for (InspectionResult result : results) {
          ContainerUtil.addAll(fixes, result.getQuickFixes());
      }
      return fixes.toArray(LocalQuickFix.EMPTY_ARRAY);
    }
  }
}
