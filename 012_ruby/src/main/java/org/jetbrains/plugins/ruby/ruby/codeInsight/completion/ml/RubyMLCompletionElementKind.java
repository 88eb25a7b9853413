/*
 * Sorts completion candidates and PSI elements into a fixed set of coarse categories used as
 * categorical ML features. Most constants list the concrete Ruby PSI implementation classes they
 * stand for. A static block inverts these lists into a class-to-kind map, and fromPsiElement looks
 * up an element's exact runtime class there. fromLookupElement first handles live templates and
 * elements without PSI, using lookup-string prefixes and a keyword set, before falling back on the
 * PSI element. KEYWORD, LIVE_TEMPLATE, NON_RUBY and OTHER carry no classes and come only from
 * those explicit checks or defaults.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.ml;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.template.impl.LiveTemplateLookupElement;
import com.intellij.psi.PsiElement;
import com.intellij.util.ArrayUtilRt;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.erb.psi.impl.ErbFileImpl;
import org.jetbrains.plugins.ruby.erb.psi.impl.ErbRubyFileImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.REmptyListOfExpressionsImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RFileImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyExpressionCodeFragmentImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.assoc.RAssocImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.assoc.RAssocListImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.RArrayImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.RIntegerConstantImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.RNumericConstantBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.RSymbolImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.baseString.RDStringLiteralImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.baseString.RStringLiteralImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.baseString.RStringsImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.heredocs.RHeredocIdImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.heredocs.RHeredocValueImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.regexp.RRegexpLiteralImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.words.RDSymbolsImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.words.RDWordsImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.words.RSymbolsImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.words.RWordsImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.RAliasStatementImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.RConditionImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.blocks.RBodyStatementImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.blocks.RCompoundStatementImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.classes.RClassImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.classes.RObjectClassImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.RMethodImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.RSingletonMethodImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.names.RNameImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.names.RSuperClassImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RArrayIndexingImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RAssignmentExpressionImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RBitExpressionImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RBoolBinExpressionImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RBoolMatchingImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RListOfExpressionsImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RMathBinExpressionImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RMultiAssignmentExpressionImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RRangeExpressionImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RSelfAssignmentExpressionImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RShiftExpressionImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references.RColonReferenceImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references.RDotReferenceImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RConstantImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RFNameImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RFidImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RGlobalVariableImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RIdentifierImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.fields.RClassVariableImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.fields.RInstanceVariableImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.impl.RAssocKeyImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.impl.basicTypes.stringLiterals.ROneCharacterStringImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.impl.controlStructures.RLambdaImpl;

public enum RubyMLCompletionElementKind {
  ALIAS(RAliasStatementImpl.class),
  ARRAY(RArrayImpl.class),
  /**
   * Several PSI classes may share one kind. Matching is by exact class, so each listed class
   * counts on its own and its subclasses are not covered.
   */
  ASSIGNMENT(RAssignmentExpressionImpl.class, RMultiAssignmentExpressionImpl.class, RSelfAssignmentExpressionImpl.class),
  ASSOC(RAssocImpl.class),
  ASSOC_KEY(RAssocKeyImpl.class),
  ASSOC_LIST(RAssocListImpl.class),
  BINARY_EXPRESSION(RBitExpressionImpl.class,
                    RBoolBinExpressionImpl.class,
                    RBoolMatchingImpl.class,
                    RMathBinExpressionImpl.class,
                    RRangeExpressionImpl.class,
                    RShiftExpressionImpl.class),
  BODY_STATEMENT(RBodyStatementImpl.class),
  CALL(RCallImpl.class, RArrayIndexingImpl.class),
  CLASS(RClassImpl.class, RObjectClassImpl.class),
  CLASS_VARIABLE(RClassVariableImpl.class),
  COLON_REFERENCE(RColonReferenceImpl.class),
  COMPOUND_STATEMENT(RCompoundStatementImpl.class),
  CONDITION(RConditionImpl.class),
  CONSTANT(RConstantImpl.class),
  DOT_REFERENCE(RDotReferenceImpl.class),
  FID(RFidImpl.class),
  FILE(RFileImpl.class, ErbFileImpl.class, ErbRubyFileImpl.class, RubyExpressionCodeFragmentImpl.class),
  FUNCTION_NAME(RFNameImpl.class),
  GLOBAL_VARIABLE(RGlobalVariableImpl.class),
  HEREDOC(RHeredocValueImpl.class),
  HEREDOC_ID(RHeredocIdImpl.class),
  IDENTIFIER(RIdentifierImpl.class),
  INSTANCE_VARIABLE(RInstanceVariableImpl.class),
  LAMBDA(RLambdaImpl.class),
  LIST_OF_EXPRESSIONS(RListOfExpressionsImpl.class, REmptyListOfExpressionsImpl.class),
  METHOD(RMethodImpl.class, RSingletonMethodImpl.class),
  NAME(RNameImpl.class, RSuperClassImpl.class),
  /**
   * The lookup compares exact runtime classes, so RNumericConstantBase matches only elements whose
   * class is exactly RNumericConstantBase, not other classes derived from it.
   */
  NUMERIC_CONSTANT(RIntegerConstantImpl.class, RNumericConstantBase.class),
  REGEXP(RRegexpLiteralImpl.class),
  STRING(RStringLiteralImpl.class, RDStringLiteralImpl.class, ROneCharacterStringImpl.class, RStringsImpl.class),
  SYMBOL(RSymbolImpl.class),
  WORDS(RWordsImpl.class, RDWordsImpl.class, RSymbolsImpl.class, RDSymbolsImpl.class),
  /**
   * These four constants have no PSI classes and never enter the class map. They are returned only
   * by the explicit checks in fromLookupElement and fromPsiElement, or as the fallback.
   */
  KEYWORD,
  LIVE_TEMPLATE,
  NON_RUBY,
  OTHER;

  /**
   * Holds the exact PSI implementation classes mapped to this kind, and is empty for the
   * class-less constants. Set.of throws on a duplicate, so a class cannot be listed twice within
   * one constant.
   */
  private final @NotNull Set<@NotNull Class<?>> myPsiClasses;

  RubyMLCompletionElementKind(@NotNull Class<?> @Nullable ... psiClasses) {
    // A constant declared with no arguments receives an empty varargs array, not null. The null
    // branch only covers an explicit null argument.
    myPsiClasses = Set.of(psiClasses == null ? ArrayUtilRt.EMPTY_CLASS_ARRAY : psiClasses);
  }

  public static @NotNull RubyMLCompletionElementKind fromLookupElement(@NotNull LookupElement element) {
    // This runs before the PSI lookup, so live templates are labelled LIVE_TEMPLATE whatever PSI
    // element they return.
    if (element instanceof LiveTemplateLookupElement) {
      return LIVE_TEMPLATE;
    }

    final PsiElement psiElement = element.getPsiElement();
    if (psiElement == null) {
      if (element.getLookupString().startsWith("@@")) {
        return CLASS_VARIABLE;
      }

      if (element.getLookupString().startsWith("@")) {
        return INSTANCE_VARIABLE;
      }

      // The match is exact and case-sensitive against RUBY_KEYWORDS, so "If" or "if " falls
      // through to OTHER.
      if (RUBY_KEYWORDS.contains(element.getLookupString())) {
        return KEYWORD;
      }

      return OTHER;
    }

    return fromPsiElement(psiElement);
  }

  public static @NotNull RubyMLCompletionElementKind fromPsiElement(@NotNull PsiElement element) {
    // Any element that does not implement RPsiElement yields NON_RUBY before the map is consulted.
    if (!(element instanceof RPsiElement)) {
      return NON_RUBY;
    }
    // The exact runtime class is looked up, so a subclass of a listed class, or any unlisted Ruby
    // PSI class, falls back to OTHER.
    return ourPsiClass2Kind.getOrDefault(element.getClass(), OTHER);
  }

  /**
   * Filled by the static block below and only read afterwards. If a class were listed under two
   * kinds, it would be put twice, and the constant declared later would win.
   */
  private static final Map<Class<?>, RubyMLCompletionElementKind> ourPsiClass2Kind = new HashMap<>();

  static {
    // values() is usable here because enum constants are initialized before the enum's other
    // static initializers, in declaration order.
    for (RubyMLCompletionElementKind kind: values()) {
      for (Class<?> psiClass: kind.myPsiClasses) {
        ourPsiClass2Kind.put(psiClass, kind);
      }
    }
  }

  /**
   * Consulted only for lookup elements without PSI, as exact strings. Set.of rejects duplicates
   * when the class initializes, so adding an entry that is already present would make
   * initialization of the whole enum fail.
   */
  private static final Set<String> RUBY_KEYWORDS = Set.of(
    "__ENCODING__", "__LINE__", "__FILE__", "BEGIN", "END", "alias", "and", "begin", "break",
    "case", "class", "def", "defined?", "do", "else", "elseif", "end", "ensure", "false",
    "for", "if", "in", "module", "next", "nil", "not", "or", "redo", "rescue", "retry",
    "return", "self", "super", "then", "true", "undef", "unless", "until", "when",
    "while", "yield"
  );
}
