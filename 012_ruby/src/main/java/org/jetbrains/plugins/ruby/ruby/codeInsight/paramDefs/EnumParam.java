package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.Consumer;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.ParamDefResolveVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RConstantImpl;

/**
 * Argument that is one of the given variants:
 * :symbol or "string"
 */
public class EnumParam extends ParamDef {

  private final Collection<?> myVariants;
  private final boolean myAllowBothStrAndSymb;

  protected EnumParam(final Collection<?> variants, final boolean allowBothStrAndSymb, final boolean optional) {
    super(optional);
    myVariants = variants;
    myAllowBothStrAndSymb = allowBothStrAndSymb;
  }

  /**
   * Is either one of the strings OR one of the Ruby symbols (one depending on the argument style)
   */
  public static EnumParam createOneOf(final Collection<?> variants) {
    return new EnumParam(variants, false, false);
  }

  /**
   * Is either one of the strings OR one of the Ruby symbols, or both, with or without leading ":"
   */
  public static EnumParam createOneOfAllowingStrAndSymb(final Collection<?> variants) {
    return new EnumParam(variants, true, false);
  }

  /**
   * Is probably one of the strings OR one of the Ruby symbols (one depending on the argument style);
   * other values are reported as probably acceptable
   */
  public static EnumParam createMaybeOneOf(final Collection<?> variants) {
    return new EnumParam(variants, false, true);
  }

  @Override
  public void processAllVariants(@NotNull final RubyCallArgumentContext context,
                                 @NotNull final Consumer<? super LookupElement> elementsConsumer,
                                 @NotNull final Predicate<String> lookupStringFilter) {
    final RPsiElement element = context.getArgumentElement();
    // Completion is offered only for a plain symbol or string literal, or for the dummy identifier
    // the IDE inserts while completing; any other expression gets no variants.
    if ((!ParamDefResolveVisitor.isSimple(element)
         || ParamDefResolveVisitor.isProbablyAcceptable(element))
        && !RConstantImpl.isDummyIdentifier(element)) {
      return;
    }
    for (Object variant : myVariants) {
      LookupItemType type;
      // A variant's kind follows the argument's own literal style, so a string argument never
      // offers symbol variants and a symbol argument never offers string variants.
      if (isRubySymbol(variant)) {
        // should consume symbol
        if (element instanceof RStringLiteral) {
          continue;
        }
        type = LookupItemType.Symbol;
      }
      else {
        // variant is a string, must return a string
        if (element instanceof RSymbol) {
          continue;
        }
        type = LookupItemType.String;
      }
      // The filter is tested against the bare text, before any ":" is added for presentation.
      if (lookupStringFilter.test(variant.toString())) {
        elementsConsumer.consume(
          ParamDefImplUtil.createSimpleLookupItem(variant.toString(), type, context.getArgumentElement(), null)
        );
      }
    }
  }

  @Override
  @NotNull
  public InspectionResult inspectReference(@NotNull final RubyCallArgumentContext context) {
    final RPsiElement element = context.getArgumentElement();
    // A non-literal argument cannot be checked against the list, so it is either reported as
    // probably acceptable or shown as needing a String or Symbol.
    if (!ParamDefResolveVisitor.isSimple(element)) {
      if (ParamDefResolveVisitor.isProbablyAcceptable(element)) {
        return InspectionResult.createProbablyAcceptibleResult(element);
      }
      return InspectionResult.createNotApplicableResult(element, "String", "Symbol");
    }

    final String elementText = getTextPresentationForPsiElement(element);

    for (Object variant : myVariants) {
      final String variantText = getTextPresentation(variant);
      boolean acceptSublings = true;
      // Use case:
      // - symbol is required
      // - but element is string
      // OR vice versa

      // Compatibility use case
      // caches_action :index, {"page" => "/foo"}
      // vs
      // caches_action :index, {:page => "/foo"}
      if (isRubySymbol(variant)) {
        // Unless both kinds are allowed, a variant of the other kind is skipped, so "index" does
        // not match the variant :index.
        if (element instanceof RStringLiteral
            && !myAllowBothStrAndSymb) {
          acceptSublings = false;
        }
      }
      else {
        if (element instanceof RSymbol
            && !myAllowBothStrAndSymb) {
          acceptSublings = false;
        }
      }
      if (!acceptSublings) {
        continue;
      }

      // Exact match, with ":" on both sides for symbols, so :index matches the variant :index.
      if (variantText.equals(elementText)) {
        return InspectionResult.createOkResult(element);
      }
      // When both kinds are allowed, a leading ":" is dropped on both sides, so "page" matches
      // :page.
      if (myAllowBothStrAndSymb
          && StringUtil.trimStart(variantText, ":").equals(StringUtil.trimStart(elementText, ":"))) {
        return InspectionResult.createOkResult(element);
      }
    }
    // An optional enum, made by createMaybeOneOf, softens a mismatch to probably acceptable
    // instead of listing the allowed values.
    if (isOptional()) {
      return InspectionResult.createProbablyAcceptibleResult(element);
    }

    return InspectionResult.createNotApplicableResult(
      element,
      ContainerUtil.map2Array(
        myVariants,
        String.class,
        token -> "'" + getTextPresentation(token) + "'"
      )
    );
  }

  /**
   * Variants are symbols only when they are RubySymbolParamDef instances; any other object counts
   * as a string.
   */
  public static boolean isRubySymbol(final Object variant) {
    return variant instanceof RubySymbolParamDef;
  }

  @NotNull
  private static String getTextPresentation(@NotNull final Object symbolOrString) {
    // For example, a symbol variant page is shown as ":page" and a string variant page is shown as
    // "page".
    return (isRubySymbol(symbolOrString) ? ":" : "") + symbolOrString;
  }
}
