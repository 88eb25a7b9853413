/*
 * Infers a static type for one Ruby PSI expression by dispatching it once to this visitor and
 * keeping the answer in a single mutable field. The static entry point builds a fresh visitor per
 * expression, calls accept, and returns whatever the matching visit method stored; a visit that
 * never assigns the field yields the empty type. Most child types come from the supplied
 * TypeComputer rather than from visiting children here. Composite forms such as if/unless, ranges,
 * hashes, ternaries and self-assignments combine their child types with union. Because the result
 * lives in the instance, each visitor serves exactly one expression.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.visitors;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.TypeComputer;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RWords;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.heredocs.RHeredocId;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RIfStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RReturnStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RUnlessStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RElseBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RElsifBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modifierStatements.RIfModStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modifierStatements.RUnlessModStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArray;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArrayIndexing;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBoolMatchingExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBoolNegExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RGroupedExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RRangeExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RSelfAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RTernaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RUnaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RTopConstReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RAssocKey;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.controlStructures.RLambda;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RClassVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RInstanceVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public final class PsiTypeInferenceVisitor extends RubyElementVisitor {
  /**
   * Starts as the empty type and stays so when the dispatched method leaves it alone, for example
   * for fields, globals, constants, or an array indexing on an unrecognised receiver.
   */
  @NotNull
  private RType myResult = REmptyType.INSTANCE;

  @NotNull
  private final Project myProject;
  @NotNull
  private final TypeComputer myTypeComputer;

  /**
   * Private, so instances are only created by getExpressionType, which guarantees one visitor per
   * expression.
   */
  private PsiTypeInferenceVisitor(@NotNull Project project, @NotNull TypeComputer typeComputer) {
    myProject = project;
    myTypeComputer = typeComputer;
  }

  @Override
  public void visitRAssocList(@NotNull RAssocList rAssocList) {
    // Key and value types are accumulated separately across the pairs, then wrapped into a single
    // hash type.
    Pair<RType, RType> type = getHashElementType(rAssocList.getElements());
    myResult = RTypeFactory.createHashType(myProject, type.first, type.second);
  }

  /**
   * Only range expressions get a real type; every other binary expression explicitly resets the
   * result to empty.
   */
  public void visitRBinaryExpression(@NotNull RBinaryExpression rBinaryExpression) {
    if (rBinaryExpression instanceof RRangeExpression) {
      RPsiElement left = ((RRangeExpression)rBinaryExpression).getLeftOperand();
      RPsiElement right = ((RRangeExpression)rBinaryExpression).getRightOperand();

      // Both endpoint types are unioned into the range element type. For 1..n, the result is the
      // union of the types of 1 and n. When the right operand is absent or not an expression, only
      // the left type contributes.
      RType rangeType = left instanceof RExpression ? getType(left) : REmptyType.INSTANCE;
      if (right instanceof RExpression) {
        rangeType = RTypeUtil.union(rangeType, getType(right));
      }
      myResult = RTypeFactory.createRangeType(myProject, rangeType);
    } else
      myResult = REmptyType.INSTANCE;
  }

  @Override
  public void visitRBoolMatchingExpression(@NotNull RBoolMatchingExpression rBoolMatchingExpression) {
    // The two operation types listed yield an integer type; every other matching operator yields a
    // boolean type.
    if (List.of(RubyTokenTypes.tMATCH, RubyTokenTypes.tCMP).contains(rBoolMatchingExpression.getOperationType())) {
      myResult = RTypeFactory.createIntType(myProject);
    } else {
      myResult = RTypeFactory.createBoolType(myProject);
    }
  }

  @Override
  public void visitRInstanceVariable(@NotNull RInstanceVariable rInstanceVariable) {
    // Instance and class variables both route through visitRField, whose body is empty, so their
    // result stays the empty type.
    visitRField(rInstanceVariable);
  }

  @Override
  public void visitRClassVariable(@NotNull RClassVariable rClassVariable) {
    visitRField(rClassVariable);
  }

  public void visitRField(RField rField) {
  }

  public void visitRGlobalVariable(@NotNull RGlobalVariable rGlobalVariable) {
  }

  @Override
  public void visitRConstant(@NotNull RConstant rConstant) {
  }

  public void visitGroupedExpression(@NotNull RGroupedExpression groupedExpression) {
    // When the wrapped element is not an expression, the result is not assigned and remains empty.
    if (groupedExpression.getExpression() instanceof RExpression)
      myResult = getType(groupedExpression.getExpression());
  }

  @Override
  public void visitRHeredocId(@NotNull RHeredocId heredocId) {
    myResult = RTypeFactory.createStringType(myProject);
  }

  public void visitRIfModStatement(@NotNull RIfModStatement rIfModStatement) {
    // Only the command's type is used; the condition and the case where it does not run are not
    // folded into the result.
    myResult = getType(rIfModStatement.getCommand());
  }


  public void visitRIfStatement(@NotNull RIfStatement ifStatement) {
    RCompoundStatement thenBlock = ifStatement.getThenBlock();
    List<RElsifBlock> elsifBlocks = ifStatement.getElsifBlocks();
    RElseBlock elseBlock = ifStatement.getElseBlock();

    // The then block goes through the TypeComputer, while elsif and else bodies are typed through
    // their own getType. For "if a then 1 elsif b then 's' end" the result is union(Integer,
    // String). Without an else block nothing extra is added.
    RType result = getType(thenBlock);
    for (RElsifBlock elsifBlock : elsifBlocks) {
      result = RTypeUtil.union(result, elsifBlock.getBody().getType());
    }
    if (elseBlock != null) {
      result = RTypeUtil.union(result, elseBlock.getBody().getType());
    }
    myResult = result;
  }

  public void visitRLambda(@NotNull RLambda rLambda) {
    // The lambda body is not inspected; the type is always the Proc class name resolved in the
    // lambda's context.
    myResult = RTypeFactory.createTypeClassName("Proc", rLambda);
  }

  @Override
  public void visitRModule(@NotNull RModule rModule) {
    // The type is built from the symbol registered for this module container.
    Symbol symbol = SymbolUtil.getSymbolByContainer(rModule);
    myResult = RTypeFactory.createTypeBySymbol(symbol);
  }

  public void visitRArray(@NotNull RArray array) {
    myResult = RTypeFactory.createArrayType(myProject, getCollectionElementTypes(array.getElements()));
  }

  public void visitRArrayIndexing(@NotNull RArrayIndexing arrayIndexing) {
    RPsiElement receiver = arrayIndexing.getReceiver();

    // Handles only the constructor forms Set[...] and Array[...], whose receiver is a constant
    // named exactly "Set" or "Array"; any other receiver leaves the result unchanged.
    if (receiver instanceof RConstant) {
      List<RPsiElement> indexes = arrayIndexing.getIndexes();

      String name = receiver.getName();
      if ("Set".equals(name) || "Array".equals(name)) {
        List<RType> itemTypes = getCollectionElementTypes(indexes);
        // A set collapses all item types into one union element type, while an array keeps one
        // type per position. Set[1, "a"] becomes a set of union(Integer, String); Array[1, "a"]
        // becomes an array typed [Integer, String].
        myResult = "Set".equals(name) ? RTypeFactory.createSetType(myProject, RTypeUtil.union(itemTypes))
                                      : RTypeFactory.createArrayType(myProject, itemTypes);
      }
    }
  }

  /**
   * Produces one entry per element in source order, using the empty type for non-expressions, so
   * list positions match element positions.
   */
  @NotNull
  private List<RType> getCollectionElementTypes(@NotNull List<RPsiElement> indexes) {
    List<RType> elementTypes = new ArrayList<>();
    for (final RPsiElement element : indexes) {
      RType elementType;
      if (element instanceof RExpression) {
        elementType = getType(element);
      } else {
        elementType = REmptyType.INSTANCE;
      }

      elementTypes.add(elementType);
    }
    return elementTypes;
  }

  @NotNull
  private Pair<RType, RType> getHashElementType(@NotNull List<RPsiElement> indexes) {
    // Both accumulators start empty, so a hash with no typed pairs yields a hash of empty key and
    // value types.
    RType keyType = REmptyType.INSTANCE;
    RType valueType = REmptyType.INSTANCE;
    int size = indexes.size();
    int typedElements = 0;
    // At most five qualifying pairs are examined. With eight pairs, only the first five
    // contribute. Elements that are not pairs, or pairs that fail the check below, do not count
    // toward the limit.
    for (int i = 0; i < size && typedElements < 5; i++) {
      RPsiElement arg = indexes.get(i);
      if (arg instanceof RAssoc) {
        RPsiElement key = ((RAssoc)arg).getKey();
        RPsiElement value = ((RAssoc)arg).getValue();
        // A pair qualifies when its key is an expression or a label-style key, or when its value
        // is an expression. A side that is not an expression contributes the empty type.
        if (key instanceof RExpression ||
            key instanceof RAssocKey    ||
            value instanceof RExpression) {

          // A label-style key always contributes the Symbol type; any other key contributes its
          // computed type.
          keyType = RTypeUtil.union(keyType, key instanceof RAssocKey ? RTypeFactory.createSymbolType(myProject) : getType(key));
          valueType = RTypeUtil.union(valueType, getType(value));
          typedElements++;
        }
      }
    }
    return Pair.create(keyType, valueType);
  }

  public void visitRAssignmentExpression(@NotNull RAssignmentExpression assignmentExpression) {
    myResult = getType(assignmentExpression.getValue());
  }

  /**
   * All child typing in this visitor funnels through here. A null or non-expression element yields
   * the empty type, so callers can pass optional children directly.
   */
  @NotNull
  private RType getType(@Nullable RPsiElement element) {
    if (element instanceof RExpression) {
      return myTypeComputer.computeType((RExpression)element);
    } else {
      return REmptyType.INSTANCE;
    }
  }

  public void visitRBoolNegExpression(@NotNull RBoolNegExpression rBoolNegExpression) {
    // With no operand the result is left untouched and stays empty.
    if (rBoolNegExpression.getElement() == null) return;
    RType type = getType(rBoolNegExpression.getElement());
    myResult = RTypeUtil.notType(myProject, type);
  }

  public void visitRReturnStatement(@NotNull RReturnStatement rReturnStatement) {
    RListOfExpressions returnList = rReturnStatement.getReturnList();
    // A bare return yields the empty type. Several values yield the plain Array class type,
    // without element types. Otherwise the first element's type is used.
    if (returnList == null) {
      myResult = REmptyType.INSTANCE;
    }
    else {
      if(returnList.getElements().size() > 1) {
        myResult = RTypeFactory.createTypeClassName(myProject, "Array", Visibility.PUBLIC);
      }
      else {
        myResult = getType(returnList.getFirstElement());
      }
    }
  }

  public void visitRSelfAssignmentExpression(RSelfAssignmentExpression selfAssignmentExpression) {
    // The result is the union of the assignment target's current type and the assigned value's
    // type.
    myResult = RTypeUtil.union(getType(selfAssignmentExpression.getObject()), getType(selfAssignmentExpression.getValue()));
  }

  public void visitRStringLiteral(@NotNull RStringLiteral rStringLiteral) {
    // Plain and interpolated string literals both yield a string type anchored on the literal
    // element.
    myResult = RTypeFactory.createStringType(rStringLiteral);
  }

  public void visitRDStringLiteral(@NotNull RStringLiteral rDStringLiteral) {
    myResult = RTypeFactory.createStringType(rDStringLiteral);
  }

  @Override
  public void visitRSymbol(@NotNull RSymbol rSymbol) {
    myResult = RTypeFactory.createTypeClassName(myProject, "Symbol", Visibility.PUBLIC);
  }

  /**
   * Both symbol-list variants share visitSymbols, and both word-list variants share visitWords.
   */
  public void visitRSymbols(@NotNull RWords rSymbols) {
    visitSymbols(rSymbols);
  }

  public void visitRDSymbols(@NotNull RWords rdSymbols) {
    visitSymbols(rdSymbols);
  }

  public void visitRWords(@NotNull RWords words) {
    visitWords(words);
  }

  public void visitRDWords(@NotNull RWords words) {
    visitWords(words);
  }

  public void visitRTernaryExpression(@NotNull RTernaryExpression ternaryExpression) {
    // The condition is ignored; the result is the union of both branch types, with order
    // irrelevant to the union.
    myResult = RTypeUtil.union(getType(ternaryExpression.getFalseCommand()),
                               getType(ternaryExpression.getTrueCommand()));
  }

  public void visitRTopConstReference(@NotNull RTopConstReference rTopConstReference) {
    // An unresolved reference yields empty. A class or module symbol is replaced by its
    // singleton-class symbol before the type is built. Other symbol kinds are used as resolved.
    Symbol symbol = ResolveUtil.resolveToSymbolWithCaching(rTopConstReference.getReference());
    if (symbol == null) {
      myResult = REmptyType.INSTANCE;
    } else {
      if (Types.MODULE_OR_CLASS.contains(symbol.getType())) {
        symbol = symbol.getSingletonClassSymbol();
      }
      myResult = RTypeFactory.createTypeBySymbol(symbol);
    }
  }

  public void visitRUnaryExpression(@NotNull RUnaryExpression rUnaryExpression) {
    IElementType type = rUnaryExpression.getOperationType();
    // Only the exclamation operator is handled; other unary operators leave the result empty. A
    // non-expression operand falls back to a plain boolean type.
    if (RubyTokenTypes.tEXCLAMATION == type) {
      RPsiElement element = rUnaryExpression.getElement();
      if (element instanceof RExpression) {
        myResult = RTypeUtil.notType(rUnaryExpression.getProject(), getType(element));
      } else {
        myResult = RTypeFactory.createBoolType(rUnaryExpression.getProject());
      }
    }
  }

  public void visitRUnlessModStatement(@NotNull RUnlessModStatement rUnlessModStatement) {
    RPsiElement command = rUnlessModStatement.getCommand();
    // Mirrors the modifier-if case: only the command's type, with the condition ignored.
    myResult = getType(command);
  }

  public void visitRUnlessStatement(@NotNull RUnlessStatement rUnlessStatement) {
    RCompoundStatement thenBlock = rUnlessStatement.getThenBlock();
    RElseBlock elseBlock = rUnlessStatement.getElseBlock();

    // Unlike the if handler, both the then block and the else body are typed through the
    // TypeComputer.
    RType result = getType(thenBlock);
    if (elseBlock != null) {
      result = RTypeUtil.union(result, getType(elseBlock.getBody()));
    }
    myResult = result;
  }

  @NotNull
  public static RType getExpressionType(@NotNull RExpression element, @NotNull TypeComputer getType) {
    PsiTypeInferenceVisitor visitor = new PsiTypeInferenceVisitor(element.getProject(), getType);
    element.accept(visitor);
    return visitor.myResult;
  }

  private void visitWords(@NotNull RWords rWords) {
    // Every element is typed as a string, anchored on the word-list element.
    myResult = RTypeFactory.createArrayType(myProject, RTypeFactory.createStringType(rWords));
  }

  private void visitSymbols(@NotNull RWords rWords) {
    // The element type is the public Symbol class, wrapped in an array type.
    RType elementType = RTypeFactory.createTypeClassName(myProject, "Symbol", Visibility.PUBLIC);
    myResult = RTypeFactory.createArrayType(myProject, elementType);
  }
}
