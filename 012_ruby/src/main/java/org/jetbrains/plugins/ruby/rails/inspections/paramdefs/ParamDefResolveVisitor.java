/*
 * Visits Ruby symbols, plain and non-interpolated strings, arrays and assoc lists, and runs two
 * independent checks on each. The first asks the symbol reference service for a
 * RubyParamDefPsiSymbolReference and lets it report its own problems. The second finds a
 * ParamDefReference, calls inspect(), and turns a PROBLEM or NOT_APPLICABLE result into a
 * registered problem. The static predicates classify argument expressions for callers. The
 * composite check also picks how references are looked up.
 */
package org.jetbrains.plugins.ruby.rails.inspections.paramdefs;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.model.psi.PsiSymbolReferenceService;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyParamDefInspectableReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyParamDefPsiSymbolReference;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RNumericConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArray;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBracedExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;

public class ParamDefResolveVisitor extends RubyInspectionVisitor {

  public ParamDefResolveVisitor(@NotNull ProblemsHolder holder) {
    super(holder);
  }

  /**
   * Makes the two-argument form highlight like an unknown symbol instead of using the base class's
   * choice.
   */
  @Override
  protected void registerProblem(PsiElement element, String message) {
    super.registerProblem(element, message, ProblemHighlightType.LIKE_UNKNOWN_SYMBOL);
  }

  @Override
  public void visitRSymbol(@NotNull RSymbol rSymbol) {
    inspectElement(rSymbol);
  }

  public void visitRStringLiteral(@NotNull RStringLiteral rStringLiteral) {
    inspectElement(rStringLiteral);
  }

  /**
   * Strings with #{...} substitutions are skipped because their text is not a fixed literal to
   * compare.
   */
  public void visitRDStringLiteral(@NotNull RStringLiteral rDStringLiteral) {
    if (!rDStringLiteral.hasExpressionSubstitutions()) {
      inspectElement(rDStringLiteral);
    }
  }

  public void visitRArray(@NotNull RArray array) {
    inspectElement(array);
  }

  @Override
  public void visitRAssocList(@NotNull RAssocList assocList) {
    inspectElement(assocList);
  }

  private void inspectElement(PsiElement psiElement) {
    // getOnlyItem yields null unless exactly one reference exists, and tryCast drops a
    // non-inspectable one. Zero, several or non-inspectable references therefore skip this check.
    Collection<? extends RubyParamDefPsiSymbolReference> references = findParamDefSymbolReferences(psiElement);
    RubyParamDefInspectableReference reference =
      ObjectUtils.tryCast(ContainerUtil.getOnlyItem(references), RubyParamDefInspectableReference.class);
    if (reference != null) {
      reference.inspectReference(myHolder, myOnTheFly);
    }

    // Runs regardless of the symbol-reference check above, so both checks may report on the same
    // element.
    ParamDefReference paramDefReference = findParamDefReference(psiElement);
    if (paramDefReference == null) {
      return;
    }
    InspectionResult inspectionResult = paramDefReference.inspect();
    InspectionResult.Type resultType = inspectionResult.getType();
    if (resultType == InspectionResult.Type.PROBLEM || resultType == InspectionResult.Type.NOT_APPLICABLE) {
      final LocalQuickFix[] quickFixes = inspectionResult.getQuickFixes();
      final PsiElement affectedPsiElement = inspectionResult.getAffectedPsiElement();
      // A null description falls back to the default message. For example, createEmptyResult
      // reaches this fallback.
      final String msg = ObjectUtils.chooseNotNull(inspectionResult.getProblemDescription(),
                                                   RBundle.message("inspection.paramdef.unexpected.param.value"));

      // Without fixes, the result's highlight type is used, or GENERIC_ERROR_OR_WARNING if it is
      // null. With fixes, the fixes overload is used and the result's highlight type is not
      // passed.
      if (quickFixes.length == 0) {
        registerProblem(affectedPsiElement, msg,
                        ObjectUtils.chooseNotNull(inspectionResult.getHighlightingType(), ProblemHighlightType.GENERIC_ERROR_OR_WARNING));
      }
      else {
        registerProblem(affectedPsiElement, msg, quickFixes);
      }
    }
  }

  @Nullable
  private static ParamDefReference findParamDefReference(@NotNull PsiElement psiElement) {
    // Reference lookup can be slow, so a cancelled pass stops here first.
    ProgressManager.checkCanceled();
    // Braced expressions take references straight from the providers registry rather than from
    // getReferences(). findInstance returns the first ParamDefReference, or null when none is
    // present.
    return ContainerUtil.findInstance(isCompositeElement(psiElement)
                                      ? ReferenceProvidersRegistry.getReferencesFromProviders(psiElement)
                                      : psiElement.getReferences(), ParamDefReference.class);
  }

  private static @NotNull Collection<? extends RubyParamDefPsiSymbolReference> findParamDefSymbolReferences(@NotNull PsiElement element) {
    PsiSymbolReferenceService symbolReferenceService = PsiSymbolReferenceService.getService();
    return symbolReferenceService.getReferences(element, RubyParamDefPsiSymbolReference.class);
  }

  /**
   * Numeric constants and simple strings or symbols count as simple; null gives false.
   */
  @Contract("null -> false")
  public static boolean isSimple(@Nullable PsiElement element) {
    return element instanceof RNumericConstant || RubyPsiUtil.isSimpleStringOrSymbol(element);
  }

  /**
   * Covers possible calls, fields and strings with substitutions; null gives false.
   */
  @Contract("null -> false")
  public static boolean isProbablyAcceptable(@Nullable PsiElement element) {
    return element instanceof RPossibleCall ||
           element instanceof RField ||
           RubyPsiUtil.isStringWithExpressionSubstitutions(element);
  }

  @Contract("null -> false")
  public static boolean isCompositeElement(@Nullable PsiElement element) {
    return element instanceof RBracedExpression;
  }
}
