/*
 * Describes how one argument of a Ruby call is completed, inspected, resolved, renamed and
 * rebound. Subclasses override the hooks, and the defaults here supply nothing, report an empty or
 * ok result, or resolve to nothing. processVariants is the fixed entry point for completion: it
 * takes the variants a subclass produces in processAllVariants and drops those already written as
 * sibling arguments. multiResolve is built on resolveReference, and toExpr wraps the definition in
 * a leaf expression for the matcher.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.util.Consumer;
import com.intellij.util.containers.ContainerUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.VisibilityInspectionResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.ParamDefExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.ParamDefLeaf;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;

public abstract class ParamDef implements ParamDefExpressionConvertable {
  private final boolean myOptional;

  protected ParamDef() {
    this(false);
  }

  protected ParamDef(boolean optional) {
    myOptional = optional;
  }

  /**
   * Inside a hash pair (RAssoc parent) the variants are passed through without dropping
   * duplicates; every other argument is checked against its siblings first.
   */
  public final void processVariants(@NotNull RubyCallArgumentContext context, @NotNull Consumer<? super LookupElement> elementConsumer, @NotNull Predicate<String> lookupStringFilter) {
    final PsiElement parent = context.getArgumentElement().getParent();
    if (parent instanceof RAssoc) {
      processAllVariants(context, elementConsumer, lookupStringFilter);
      return;
    }
    // Holds the comparable text of each sibling except the argument being completed; a hash pair
    // contributes its key's text.
    final Set<String> otherElements = new HashSet<>();
    for (PsiElement arg : parent.getChildren()) {
      if (arg != context.getArgumentElement()) {
        ContainerUtil.addIfNotNull(otherElements, getText(arg));
      }
    }
    // The lookup string is compared with its quotes stripped. If a sibling is name, both 'name'
    // and :name are rejected, the latter because the text after the leading colon matches.
    processAllVariants(context, elementConsumer, lookupString -> {
      final String text = removeQuotes(lookupString);
      return lookupStringFilter.test(lookupString) && !otherElements.contains(text) && !(text.startsWith(":") && otherElements.contains(text.substring(1)));
    });
  }

  /**
   * Default supplies no variants at all, so completion stays empty unless a subclass overrides
   * this.
   */
  public void processAllVariants(@NotNull RubyCallArgumentContext context, @NotNull Consumer<? super LookupElement> elementsConsumer, @NotNull Predicate<String> lookupStringFilter) {
  }

  @NotNull
  public InspectionResult inspectReference(@NotNull RubyCallArgumentContext context) {
    return InspectionResult.createEmptyResult(context.getArgumentElement());
  }

  @NotNull
  public VisibilityInspectionResult inspectVisibility(@NotNull RubyCallArgumentContext context) {
    return VisibilityInspectionResult.createOk(context.getArgumentElement());
  }

  @Nullable
  public PsiElement resolveReference(@NotNull RubyCallArgumentContext context) {
    return null;
  }

  /**
   * Gives an empty list when resolveReference returns null and a one-element list otherwise;
   * override this for arguments with several targets.
   */
  @NotNull
  public List<? extends PsiElement> multiResolve(@NotNull RubyCallArgumentContext context) {
    final PsiElement singleResolveResult = resolveReference(context);
    return ContainerUtil.createMaybeSingletonList(singleResolveResult);
  }

  protected boolean isOptional() {
    return myOptional;
  }

  /**
   * Symbols and string literals use RubyPsiUtilCore's element text, a hash pair recurses into its
   * key (null when it has none) and anything else uses raw source text. A null result is not added
   * to the sibling set.
   */
  @Nullable
  private static String getText(@NotNull PsiElement arg) {
    String text;
    if (arg instanceof RSymbol || arg instanceof RStringLiteral) {
      text = RubyPsiUtilCore.getElementText(arg);
    } else if (arg instanceof RAssoc) {
      final RPsiElement keyElement = ((RAssoc) arg).getKey();
      text = keyElement != null ? getText(keyElement) : null;
    } else {
      text = arg.getText();
    }
    return text;
  }

  /**
   * Strips one pair of matching outer quotes: 'abc' and "abc" both become abc. Mixed quotes such
   * as 'abc" are returned unchanged.
   */
  @NotNull
  private static String removeQuotes(@NotNull String text) {
    if (text.startsWith("'") && text.endsWith("'")) {
      return text.substring(1, text.length() - 1);
    } else if (text.startsWith("\"") && text.endsWith("\"")) {
      return text.substring(1, text.length() - 1);
    } else {
      return text;
    }
  }

  /**
   * Falls back to raw source text when the element text is null, and symbols always use their raw
   * source text.
   */
  @NotNull
  public static String getTextPresentationForPsiElement(@NotNull RPsiElement psiElement) {
    final String elementText = RubyPsiUtilCore.getElementText(psiElement);
    return elementText != null && !(psiElement instanceof RSymbol) ? elementText : psiElement.getText();
  }

  /**
   * Default accepts the new name unchanged; returning null from the binding hook below means no
   * text change is offered.
   */
  @Nullable
  public String handleRename(@NotNull RubyCallArgumentContext context, @NotNull String newName) {
    return newName;
  }

  @Nullable
  public String handleBindToElement(@NotNull RubyCallArgumentContext context, @NotNull PsiElement element) {
    return null;
  }

  @Override
  @NotNull
  public ParamDefExpression toExpr() {
    return new ParamDefLeaf(this);
  }

  @NotNull
  public TextRange getRange(@NotNull RubyCallArgumentContext callArgumentContext) {
    return TextRange.EMPTY_RANGE;
  }

  /**
   * A plain definition has no nested expressions, so an empty array is returned.
   */
  public ParamDefExpression @NotNull [] getChildrenParamDefExpressions() {
    return new ParamDefExpression[0];
  }
}
