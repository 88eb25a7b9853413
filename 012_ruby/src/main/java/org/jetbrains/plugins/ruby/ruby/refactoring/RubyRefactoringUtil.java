/*
 * Static helpers for Ruby refactorings. They find the descendants of a scope that are structurally
 * equivalent to an expression, and plain-text matches that lie inside interpolating string
 * literals. They also look up methods with the same name and argument count in a class and,
 * optionally, its superclasses, build the negation of an expression, and classify tokens to
 * ignore. The methods do not call one another except through the string-literal check. Their only
 * shared state is the keyword set and the lazily built token set, both filled once.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring;

import com.intellij.codeInsight.PsiEquivalenceUtil;
import com.intellij.find.FindManager;
import com.intellij.find.FindModel;
import com.intellij.find.FindResult;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.ClassModuleSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypesCore;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.RubyTokenSets;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.TokenBNF;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiStructureElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubySpaceUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RBlockArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBoolMatchingExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBoolNegExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RGroupedExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.RStringLiteralBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RBoolMatchingImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RPseudoConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

public final class RubyRefactoringUtil {
  private RubyRefactoringUtil() {
  }

  /**
   * Holds the toString() form of each token type in TokenBNF.kALL_KEYWORDS, filled once by the
   * static block when the class loads.
   */
  public static final Set<String> KEYWORDS = new HashSet<>();

  static {
    for (IElementType t : TokenBNF.kALL_KEYWORDS.getTypes()) {
      KEYWORDS.add(t.toString());
    }
  }
  /**
   * Walks context's descendants depth first and collects the outermost elements equivalent to
   * pattern. A null context yields an empty immutable list.
   */
  public static @NotNull List<PsiElement> getOccurrences(@NotNull RPsiElement pattern, final @Nullable RPsiElement context) {
    if (context == null) return Collections.emptyList();
    final List<PsiElement> occurrences = new ArrayList<>();

    RubyElementVisitor visitor = new RubyElementVisitor() {
      @Override
      public void visitElement(@NotNull PsiElement element) {
        // Argument and block-argument declarations are skipped with their whole subtree, so
        // parameter names are never reported as occurrences.
        if (element instanceof RArgument || element instanceof RBlockArgumentList) {
          return;
        }
        // The predicate decides when two resolved references count as the same: equal
        // local-variable identifiers, targets inside pattern or inside the candidate, or a
        // reference on either side resolving to the other element. The final false makes comments
        // insignificant.
        if (PsiEquivalenceUtil.areEquivalent(element, pattern, (e1, e2) -> {
          if (e1 instanceof RIdentifier id1 && e2 instanceof RIdentifier id2) {
            if (e1.getText().equals(e2.getText()) && id1.isLocalVariable() && id2.isLocalVariable()) {
              return true;
            }
          }
          // Targets declared within the compared fragments match each other, so an expression
          // using its own inner declarations still matches.
          if (e1 != null && PsiTreeUtil.isAncestor(pattern, e1, false)) return true;
          if (e2 != null && PsiTreeUtil.isAncestor(element, e2, false)) return true;
          return pattern.getReference() != null && ResolveUtil.isReferenceTo(pattern.getReference(), element) ||
              element.getReference() != null && ResolveUtil.isReferenceTo(element.getReference(), pattern);
        }, false)) {
          occurrences.add(element);
          return;
        }
        // Only unmatched elements are descended into, so a match's subtree is never searched and
        // nested matches are not reported.
        element.acceptChildren(this);
      }
    };

    // Calling acceptChildren means context itself is never compared with pattern, only its
    // descendants.
    context.acceptChildren(visitor);
    return occurrences;
  }

  /**
   * Maps each interpolating string literal to the first case-sensitive, non-regex match of pattern
   * inside it, with the range relative to the literal's start. A match counts only if it lies
   * within one leaf. A null context gives an empty mutable map.
   */
  public static @NotNull Map<PsiElement, TextRange> getSubstringOccurrences(@NotNull String pattern, final @Nullable RPsiElement context) {
    final Map<PsiElement, TextRange> results = new HashMap<>();
    if (context == null) return results;

    FindManager findManager = FindManager.getInstance(context.getProject());
    FindModel findModel = findManager.getFindInFileModel().clone();
    findModel.setCaseSensitive(true);
    findModel.setRegularExpressions(false);
    findModel.setStringToFind(pattern);

    // Searches run on context's own text, so match offsets are relative to context, and
    // findElementAt takes the same relative offsets; off is the context's absolute start.
    String text = context.getText();
    TextRange range = context.getTextRange();
    int off = range.getStartOffset();

    FindResult result = findManager.findString(text, 0, findModel);
    while (result.isStringFound()) {
      int startOffset = result.getStartOffset();
      int endOffset = result.getEndOffset();
      PsiElement leaf = context.findElementAt(startOffset);

      RStringLiteral literal = PsiTreeUtil.getParentOfType(leaf, RStringLiteral.class);
      // isInterpolationAllowed returns false for null, so a match outside any string literal is
      // dropped before literal is dereferenced below.
      if (isInterpolationAllowed(literal) && isSubstring(context, startOffset, endOffset)) {
        // Later matches in a literal already present are ignored, so only the first one per
        // literal is kept.
        if (!results.containsKey(literal)) {
          int lOff = literal.getTextRange().getStartOffset();
          // Example: context starts at absolute 100 and the literal at 110, so diff is 10. A match
          // at context offsets 15..18 is stored as 5..8, relative to the literal.
          int diff = lOff - off;
          results.put(literal, new TextRange(startOffset - diff, endOffset - diff));
        }
      }
      // The next search starts at the end of this match, so overlapping matches are missed; "aa"
      // is found once in "aaa".
      result = findManager.findString(text, endOffset, findModel);
    }

    return results;
  }

  /**
   * True when the match covers a single leaf whose parent is an interpolating literal. The end
   * leaf is looked up at endOffset - 1 because the range end is exclusive.
   */
  private static boolean isSubstring(@NotNull RPsiElement element, int startOffset, int endOffset) {
    PsiElement startLeaf = element.findElementAt(startOffset);
    PsiElement endLeaf = element.findElementAt(endOffset - 1);
    return (startLeaf != null && startLeaf == endLeaf) && isInterpolationAllowed(startLeaf.getParent());
  }

  /**
   * Resolves container to its symbol, then looks for a method with the same name and argument
   * count as method.
   */
  public static @Nullable RMethod findMethodBySignature(RContainer container, RMethod method, boolean inAncestors) {
    final Symbol symbol = SymbolUtil.getSymbolByContainer(container);
    return findMethodBySignature(symbol, method, inAncestors);
  }

  /**
   * Searches each RClass declaration of the symbol first; other declarations are skipped. Then, if
   * inAncestors is set, it recurses up the superclass chain. The first hit wins, and a null symbol
   * ends the search with null.
   */
  private static RMethod findMethodBySignature(final Symbol symbol, RMethod baseMethod, boolean inAncestors) {
    if (symbol == null) return null;
    for (PsiElement decl : symbol.getAllDeclarations(baseMethod)) {
      if (decl instanceof RClass) {
        RMethod method = findMethod((RClass)decl, baseMethod);
        if (method != null) return method;
      }
    }

    if (inAncestors) {
      // With inAncestors set, the symbol must be a ClassModuleSymbol or this cast throws.
      final ClassModuleSymbol cs = (ClassModuleSymbol)symbol;
      Symbol superSymbol = cs.getSuperClassSymbol(baseMethod);
      if (superSymbol != null) {
        RMethod method = findMethodBySignature(superSymbol, baseMethod, true);
        if (method != null) return method;
      }
    }

    return null;
  }

  private static @Nullable RMethod findMethod(RClass clazz, RMethod baseMethod) {
    for (RPsiStructureElement elt : clazz.getStructureElements()) {
      if (!(elt instanceof RMethod)) continue;
      final RMethod method = (RMethod)elt;
      if (areConflictingMethods(baseMethod, method)) return method;
    }
    return null;
  }

  /**
   * Conflict means the names compare equal through null-safe strEqual and the argument counts are
   * equal. Argument names and kinds are ignored, so foo(a, b) conflicts with foo(x, *y).
   */
  public static boolean areConflictingMethods(RMethod baseMethod, RMethod method) {
    final int argsNumber = baseMethod.getArgumentInfos().size();
    final String baseName = baseMethod.getName();
    return Comparing.strEqual(method.getName(), baseName) &&
           method.getArgumentInfos().size() == argsNumber;
  }

  /**
   * Appends .rb to the underscore-case form that NamingConventions produces for newName in the
   * given module.
   */
  public static String getNewFileName(@NotNull String newName, @Nullable Module module) {
    return NamingConventions.toUnderscoreCase(newName, module) + ".rb";
  }

  /**
   * Tries cheaper forms in order: strip an existing !, flip a true/false/nil literal, or swap a
   * matching operator for its opposite. Otherwise it prefixes !, adding parentheses only when
   * needed. Both false and nil become true.
   */
  public static @NotNull RPsiElement negateExpression(@NotNull PsiElement _expression) {
    if (_expression instanceof RBoolNegExpression) {
      RPsiElement negated = ((RBoolNegExpression)_expression).getElement();
      if (negated != null) {
        // unbracket expression
        if (negated instanceof RGroupedExpression && ((RGroupedExpression)negated).getExpression() != null) {
          return ((RGroupedExpression)negated).getExpression();
        }
        return negated;
      }
    }
    if (_expression instanceof RPseudoConstant) {
      String text = _expression.getText();
      if (RubyTokenTypesCore.kTRUE.toString().equals(text)) {
        return RubyElementFactoryCore.createElementFromText(_expression, RubyTokenTypesCore.kFALSE.toString());
      }
      else if (RubyTokenTypesCore.kFALSE.toString().equals(text) || RubyTokenTypesCore.kNIL.toString().equals(text)) {
        return RubyElementFactoryCore.createElementFromText(_expression, RubyTokenTypesCore.kTRUE.toString());
      }
    }

    if (_expression instanceof RBoolMatchingExpression) {
      RBoolMatchingExpression matching = (RBoolMatchingExpression)_expression;
      IElementType oppositeOperation = RBoolMatchingImpl.getOppositeOperation(matching.getOperationType());
      if (oppositeOperation != null) {
        RPsiElement rightOperand = matching.getRightOperand();
        // Joins the left operand text, the opposite operator and the right operand text with
        // single spaces; a missing right operand leaves nothing after the operator.
        return RubyElementFactoryCore.createElementFromText(_expression, matching.getLeftOperand().getText() + ' ' + oppositeOperation.toString() + ' ' +
                                                  (rightOperand != null ? rightOperand.getText() : ""));
      }
    }

    // Built with parentheses first so isNeedParenthesis can judge the original expression as the
    // operand of !. If they are not needed, the text is rebuilt as a bare "!" prefix.
    RPsiElement negatedElement = RubyElementFactoryCore.createElementFromText(_expression, "!(" + _expression.getText() + ")");
    if (negatedElement instanceof RBoolNegExpression && _expression instanceof RPsiElement) {
      final RPsiElement element = ((RBoolNegExpression)negatedElement).getElement();
      assert element != null;
      return RubyReplaceExpressionUtil.isNeedParenthesis(element, (RPsiElement)_expression) ? negatedElement :
             RubyElementFactoryCore.createElementFromText(_expression, "!" + _expression.getText());
    }
    return negatedElement;
  }

  /**
   * Union of all whitespace token sets and the operator tokens, built on first use.
   */
  private static final NotNullLazyValue<TokenSet> TYPES_TO_IGNORE =
    NotNullLazyValue.lazy(() -> TokenSet.orSet(RubySpaceUtil.ALL_WHITESPACES, TokenBNF.tOPS, RubyTokenSets.getTWHITESPACES()));

  public static boolean isTypeToIgnore(@NotNull IElementType type) {
    return TYPES_TO_IGNORE.getValue().contains(type);
  }

  /**
   * Any element that is not a string literal base, null included, yields false.
   */
  public static boolean isInterpolationAllowed(@Nullable PsiElement element) {
    if (element instanceof RStringLiteralBase) {
      return ((RStringLiteralBase)element).supportsInterpolation();
    }
    return false;
  }
}
