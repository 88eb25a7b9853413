/*
 * Implements a reference on a Ruby string or symbol argument that hands resolve, rename, bind,
 * completion and inspection to the param definition alternatives of a lazily computed match
 * result. When there is no match, it hands them to a fallback reference picked from the original
 * references instead. The match and the fallback are each computed at most once, on first use, and
 * then shared by every operation. Each operation checks hasMatchingVariant before calling
 * getValue, which is why getValue's nullable result is used unchecked afterwards. Inspection
 * results of several alternatives are merged by collectSummary.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.openapi.util.NullableLazyValue;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.resolve.reference.impl.PsiMultiReference;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionProviderUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.MatchResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.ParamDefMatcher;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.PsiReferenceWithCompletion;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.StringOrSymbolReference;

@ApiStatus.Internal
public class ParamDefReference extends StringOrSymbolReference {
  /**
   * Lazily computed match of the element against param definitions; a null value means no
   * definition applies and operations use the fallback reference.
   */
  protected final NullableLazyValue<MatchResult> myMatcher;
  private final NullableLazyValue<PsiReference> myLazyFallbackReference;
  /**
   * Key compared in equals and hashCode; the short constructor uses the element itself, while
   * callers may supply another object, such as the value node of a key-value pair.
   */
  private final Object myEquality;

  public ParamDefReference(@NotNull PsiElement element, PsiReference @NotNull ... originalReferences) {
    this(element, element, () -> ParamDefMatcher.match(element), originalReferences);
  }

  public ParamDefReference(@NotNull PsiElement element, @NotNull Object equality, @NotNull Supplier<? extends MatchResult> matcher, PsiReference @NotNull ... originalReferences) {
    super(element, element);
    myMatcher = NullableLazyValue.atomicLazyNullable(matcher);
    myLazyFallbackReference = NullableLazyValue.atomicLazyNullable(() -> computeFallbackReference(originalReferences));
    myEquality = equality;
  }

  @Nullable
  protected static PsiReference computeFallbackReference(PsiReference @NotNull [] originalReferences) {
    // Picks the smallest reference by PsiMultiReference.COMPARATOR; with no original references
    // there is no fallback and the result is null.
    return Arrays.stream(originalReferences).min(PsiMultiReference.COMPARATOR).orElse(null);
  }

  @Override
  public ResolveResult @NotNull [] multiResolveInner(boolean incompleteCode) {
    // Without a match, a poly-variant fallback gives all its targets, any other fallback gives at
    // most its single resolve target, and no fallback gives an empty result.
    if (!hasMatchingVariant()) {
      PsiReference originalReference = fallbackReference();
      if (originalReference instanceof PsiPolyVariantReference pvr) {
        return pvr.multiResolve(false);
      } else {
        List<PsiElement> elements = ContainerUtil.createMaybeSingletonList(ObjectUtils.doIfNotNull(originalReference, PsiReference::resolve));
        return PsiElementResolveResult.createResults(elements);
      }
    }

    MatchResult matchResult = getValue();
    // Alternatives are tried in order and the first one with a non-empty resolve list wins, so
    // later alternatives are never consulted once one resolves.
    for (ParamDef paramDef : matchResult.getAlternatives()) {
      List<? extends PsiElement> elements = paramDef.multiResolve(matchResult.getContext());
      if (!elements.isEmpty()) {
        return PsiElementResolveResult.createResults(elements);
      }
    }
    return ResolveResult.EMPTY_ARRAY;
  }

  @Nullable
  protected PsiReference fallbackReference() {
    return myLazyFallbackReference.getValue();
  }

  @Nullable
  private MatchResult getValue() {
    return myMatcher.getValue();
  }

  /**
   * No match counts as OK. A single alternative's result is returned as-is, even a problem. With
   * several alternatives the first OK one returns at once, and non-OK ones are collected and
   * summarized; for example a PROBLEM and a NOT_APPLICABLE become one warning result holding both.
   */
  @NotNull
  public InspectionResult inspect() {
    if (!hasMatchingVariant()) {
      return InspectionResult.createOkResult(myElement);
    }

    MatchResult matchResult = getValue();
    List<InspectionResult> results = new ArrayList<>();
    for (ParamDef paramDef : matchResult.getAlternatives()) {
      InspectionResult variantResult = paramDef.inspectReference(matchResult.getContext());
      if (variantResult.getType() != InspectionResult.Type.OK && matchResult.getAlternatives().size() != 1) {
        results.add(variantResult);
      } else {
        return variantResult;
      }
    }
    // Reached only when every one of several alternatives was non-OK; an empty alternatives list
    // also arrives here with no results, and collectSummary then throws IllegalArgumentException.
    return collectSummary(matchResult.getContext(), results);
  }

  @Override
  @NotNull
  public String getCanonicalText() {
    // Canonical text is the part of the element's text covered by the reference range.
    return getRangeInElement().substring(getElement().getText());
  }

  @Override
  @Nullable
  public PsiElement handleElementRename(@NotNull String newName) throws IncorrectOperationException {
    // Without a match, renaming is left to the fallback; with no fallback nothing is renamed and
    // null is returned.
    if (!hasMatchingVariant()) {
      PsiReference originalReference = fallbackReference();
      return originalReference != null ? originalReference.handleElementRename(newName) : null;
    }

    MatchResult matchResult = getValue();
    ParamDef variant = findMatchingVariant();
    assert variant != null;
    String nameFromParamDef = variant.handleRename(matchResult.getContext(), newName);
    // The param definition maps the new name to the text to write; a null or empty mapping leaves
    // the element untouched and returns null.
    if (StringUtil.isEmpty(nameFromParamDef)) return null;
    return rename(getStringOrSymbol(), nameFromParamDef);
  }

  /**
   * With several alternatives, the first OK one wins; otherwise the last one highlighted as
   * LIKE_UNKNOWN_SYMBOL wins, since later matches overwrite warningResult. Failing both,
   * getOnlyItem gives the sole alternative, or null when there are zero or several.
   */
  @Nullable
  public ParamDef findMatchingVariant() {
    if (!hasMatchingVariant()) {
      return null;
    }

    MatchResult matchResult = getValue();
    if (matchResult.getAlternatives().size() > 1) {
      ParamDef warningResult = null;
      for (ParamDef paramDef : matchResult.getAlternatives()) {
        InspectionResult variantResult = paramDef.inspectReference(matchResult.getContext());
        if (variantResult.getType() == InspectionResult.Type.OK) return paramDef;
        if (variantResult.getHighlightingType() == ProblemHighlightType.LIKE_UNKNOWN_SYMBOL) {
          warningResult = paramDef;
        }
      }
      if (warningResult != null) return warningResult;
    }

    return ContainerUtil.getOnlyItem(matchResult.getAlternatives());
  }

  /**
   * True exactly when the lazy match is non-null; the first call triggers the match.
   */
  public boolean hasMatchingVariant() {
    return getValue() != null;
  }

  @Override
  public PsiElement bindToElement(@NotNull PsiElement psiElement) throws IncorrectOperationException {
    if (!hasMatchingVariant()) {
      PsiReference originalReference = fallbackReference();
      return originalReference != null ? originalReference.bindToElement(psiElement) : null;
    }

    MatchResult matchResult = getValue();
    ParamDef variant = findMatchingVariant();
    assert variant != null;
    String nameFromParamDef = variant.handleBindToElement(matchResult.getContext(), psiElement);
    // A null name from the param definition means no rebinding, and the method returns null.
    if (nameFromParamDef != null) {
      return rename(getStringOrSymbol(), nameFromParamDef);
    }
    return null;
  }

  @Override
  public boolean equals(Object that) {
    if (this == that) return true;
    if (that == null || getClass() != that.getClass()) return false;
    if (!super.equals(that)) return false;
    ParamDefReference reference = (ParamDefReference)that;
    // The match result is left out of equality, so comparing references never runs matching,
    // though it does compute the fallback.
    return Objects.equals(fallbackReference(), reference.fallbackReference()) &&
           myEquality.equals(reference.myEquality);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Combines the same fields equals compares, keeping the two consistent.
    result = 31 * result + Objects.hashCode(fallbackReference());
    result = 31 * result + myEquality.hashCode();
    return result;
  }

  @Override
  public void addCompletions(@NotNull CompletionParameters parameters,
                             @NotNull ProcessingContext context,
                             @NotNull CompletionResultSet result) {
    // With a match, every alternative adds its variants filtered by the typed prefix; without one,
    // the fallback adds completions only if it supports them.
    MatchResult matchResult = getValue();
    if (matchResult != null) {
      for (ParamDef paramDef : matchResult.getAlternatives()) {
        paramDef.processVariants(matchResult.getContext(), result, RubyCompletionProviderUtil.lookupStringPrefixFilter(result));
      }
    } else {
      PsiReference originalReference = fallbackReference();
      if (originalReference instanceof PsiReferenceWithCompletion rwc) {
        rwc.addCompletions(parameters, context, result);
      }
    }
  }

  /**
   * A reference without a match, or with at least one optional alternative, is optional.
   */
  public boolean isOptional() {
    if (!hasMatchingVariant()) return true;
    MatchResult matchResult = getValue();
    for (ParamDef paramDef : matchResult.getAlternatives()) {
      if (paramDef.isOptional()) return true;
    }
    return false;
  }

  /**
   * Keeps only the first IGNORED and the first PROBABLY_OK result but every PROBLEM and
   * NOT_APPLICABLE one; OK results match no case and are dropped.
   */
  static InspectionResult collectSummary(RubyCallArgumentContext context, List<? extends InspectionResult> allResults) {
    List<InspectionResult> problems = new ArrayList<>();
    List<InspectionResult.NotApplicableInspectionResult> notApplicable = new ArrayList<>();
    InspectionResult probablyOk = null;
    InspectionResult ignored = null;
    for (InspectionResult result : allResults) {
      switch (result.getType()) {
        case IGNORED -> {
          if (ignored == null) {
            ignored = result;
          }
        }
        case PROBLEM -> problems.add(result);
        case PROBABLY_OK -> {
          if (probablyOk == null) {
            probablyOk = result;
          }
        }
        case NOT_APPLICABLE -> notApplicable.add((InspectionResult.NotApplicableInspectionResult)result);
      }
    }
    return collectSummary(context, problems, notApplicable, probablyOk, ignored);
  }

  public static InspectionResult collectSummary(RubyCallArgumentContext context,
                                                List<? extends InspectionResult> problems,
                                                List<? extends InspectionResult.NotApplicableInspectionResult> notApplicable,
                                                InspectionResult probablyOk, InspectionResult ignored) {
    // Precedence is ignored, then probably-ok, then not-applicable only when there are no
    // problems, then problems followed by not-applicables in one warning. With all inputs empty it
    // throws, naming the call.
    if (ignored != null) return ignored;
    if (probablyOk != null) return probablyOk;
    if (!notApplicable.isEmpty() && problems.isEmpty()) return InspectionResult.createResultByNotApplicables(notApplicable.toArray(
      new InspectionResult.NotApplicableInspectionResult[0]));
    if (!problems.isEmpty()) {
      List<InspectionResult> problemsAndNAs = new ArrayList<>();
      problemsAndNAs.addAll(problems);
      problemsAndNAs.addAll(notApplicable);
      return InspectionResult.createWarningResult(problemsAndNAs.toArray(new InspectionResult[0]));
    }
    throw new IllegalArgumentException("Invalid param def description for call :" + context.getCall().getName());
  }

  @Nullable
  public static PsiReference unwrapReference(@Nullable PsiReference reference) {
    // A ParamDefReference is replaced by its fallback, which may be null; any other reference, or
    // null, is returned unchanged.
    return reference instanceof ParamDefReference pdr ? pdr.fallbackReference() : reference;
  }

}
