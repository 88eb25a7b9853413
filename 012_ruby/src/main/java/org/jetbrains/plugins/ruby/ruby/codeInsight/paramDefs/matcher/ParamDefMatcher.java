package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ObjectUtils;
import com.intellij.util.SmartList;

import java.util.List;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefImplUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefManager;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArrayIndexing;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RConstantImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

/**
 * @see MatchResult
 */
public final class ParamDefMatcher {
  private ParamDefMatcher() {}

  /**
   * @param element the element for which parameter definition will be resolved.
   * @return the result of matching containing ParamDef corresponding to [element]
   */
  @Nullable
  public static MatchResult match(@NotNull final PsiElement element) {
    return match(element, false);
  }

  /**
   * @param element the element for which parameter definition will be resolved.
   * @param allowFqn the element should be resolved using FQN (only for unit tests)
   * @return the result of matching containing ParamDef corresponding to [element]
   */
  @Nullable
  public static MatchResult match(@NotNull final PsiElement element, boolean allowFqn) {
    PsiUtilCore.ensureValid(element);
    // Symbol resolution needs indexes, which are unavailable in dumb mode.
    if (DumbService.isDumb(element.getProject())) return null;

    // asymmetric binary expressions like 1 < 2 can't be arguments
    // TODO: need to support symmetric ones
    RCall call = PsiTreeUtil.getParentOfType(element, RCall.class, false, RBinaryExpression.class);

    // indexing is an independent call
    if (call == null || call instanceof RArrayIndexing) return null;

    PsiElement psiCommand = call.getPsiCommand();
    // During completion the dummy identifier can become the call command, so the real call is
    // found from the leaf before it.
    if (RConstantImpl.isDummyIdentifier(psiCommand)) {
      // completion case
      call = PsiTreeUtil.getParentOfType(PsiTreeUtil.prevLeaf(psiCommand), RCall.class);
      if (call == null) return null;
      psiCommand = call.getPsiCommand();
    }

    if (psiCommand instanceof RPossibleCall) {
      final String shortCallName = ((RPossibleCall)psiCommand).getCommand();
      // A plain method name that has no param def registered cannot have one, so resolving is
      // skipped early.
      if (shortCallName != null && !ParamDefManager.getInstance().getMethodNames().contains(shortCallName) && TextUtil.isMethodName(shortCallName)) {
        // the case is related with resolving into incorrect, non param_def method names. E.g., a ::Method#render
        return null;
      }
    }

    FQN fqn = null;
    if (ApplicationManager.getApplication().isUnitTestMode()) {
      // In unit tests (TestParamdef methods), parameter definition is defined directly within call name.
      // Just parse it here.
      // The allow fqn variable is for param_def unit tests. It can't be resolved on the fly as the code below.
      String text = psiCommand.getText();
      // Test calls encode the param def in the command text itself, so the FQN is parsed instead
      // of resolved.
      if (allowFqn || text.startsWith("TestParamdef")) {
        fqn = ParamDefImplUtil.fromLegacyString(text);
      }
    }

    // A parsed test FQN takes priority; otherwise the command reference is resolved to a symbol.
    fqn = ObjectUtils.chooseNotNull(fqn, ObjectUtils.doIfNotNull(
        ResolveUtil.resolveToSymbolWithCaching(psiCommand.getReference(), true),
        Symbol::getFQNWithNesting
      )
    );
    if (fqn == null) {
      return null;
    }

    // For object methods we don't have parent-child structure at ParamDef.
    // Here we have a single ParamDefExpression corresponding to all arguments of the call.
    final ParamDefExpression expr = ParamDefManager.getInstance().getParamDefExpression(fqn);
    if (expr == null) return null;

    // Matching starts at the first call argument and walks forward to the element.
    final MatchContext ctx = new MatchContext(element, call, call.getCallArguments().getFirstElement());
    return expr.match(ctx);
  }

  /**
   * This one is used by documentation and smart navigation providers to compute a {@code ParamDef} for some element provided by completion.
   */
  @Nullable
  public static MatchResult match(@NotNull final RPsiElement element, @NotNull final ParamDefExpression expr) {
    // asymmetric binary expressions like 1 < 2 can't be arguments
    // TODO: need to support symmetric ones
    RCall call = PsiTreeUtil.getParentOfType(element, RCall.class, false, RBinaryExpression.class);

    // indexing is an independent call
    if (call == null || call instanceof RArrayIndexing) return null;

    // Starts at the argument that contains element, and pushes element itself as the leaf to
    // match.
    final MatchContext ctx = new MatchContext(element, call, PsiTreeUtil.findPrevParent(call.getCallArguments(), element));
    ctx.pushLeaf(element);
    return expr.match(ctx);
  }

  public static PsiReference @NotNull [] createComplexStringParamDefReferences(@NotNull final RPsiElement element) {
    final MatchResult result = match(element);
    if (result == null) return PsiReference.EMPTY_ARRAY;

    final List<PsiReference> refs = new SmartList<>();
    // One reference is made per child expression of the matched def; each re-runs the match lazily
    // through its supplier.
    for (ParamDefExpression expression : result.getParamDef().getChildrenParamDefExpressions()) {
      refs.add(new StringParamDefReference(element, expression, () -> ParamDefMatcher.match(element, expression)));
    }
    return refs.toArray(PsiReference.EMPTY_ARRAY);
  }

  private static class StringParamDefReference extends ParamDefReference {
    private StringParamDefReference(@NotNull final PsiElement element, @NotNull final Object equality, @NotNull final Supplier<? extends MatchResult> matcher) {
      super(element, equality, matcher);
    }

    @Override
    public @NotNull TextRange getRangeInElement() {
      MatchResult matchResult = myMatcher.getValue();
      if (matchResult == null) return TextRange.EMPTY_RANGE;

      final TextRange paramRange = matchResult.getParamDef().getRange(matchResult.getContext());
      // An empty range from the def falls back to the default range of the reference.
      return paramRange.isEmpty() ? super.getRangeInElement() : paramRange;
    }
  }
}
