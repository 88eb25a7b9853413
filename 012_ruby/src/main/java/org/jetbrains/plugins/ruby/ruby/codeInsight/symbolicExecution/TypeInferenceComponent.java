/*
 * Tracks the Ruby type inferred for each symbolic expression while symbolic execution walks a
 * control-flow graph. For each instruction, fun narrows types from a condition on the branch where
 * it holds, records local-variable reads and writes, and stores the inferred type of the
 * instruction's Ruby element under its symbolic expression. copy and join let the executor fork
 * the component at branches and merge it where paths meet. getTypeForSymbolicExpression computes
 * missing types on demand and caches them, so all these paths share and mutate one map.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import com.google.common.collect.Sets;
import com.intellij.codeInsight.controlflow.ConditionalInstruction;
import com.intellij.codeInsight.controlflow.Instruction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.visitors.PsiTypeInferenceVisitor;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.visitors.SymbolicTypeInferenceVisitor;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.visitors.TypeInferenceUsagesVisitor;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RubyTypeProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.Access;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.condition.Condition;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.condition.ConditionAnalyzer;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.condition.KindOfCondition;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.condition.RespondsToCondition;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions.ReadWriteInstruction;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

public final class TypeInferenceComponent implements SymbolicContextComponent, SymbolicExpressionTypeHolder {

  /**
   * Mutated in place by fun, the merge handler, updateSymbolicExpressionType and lazy lookups;
   * only copy and join produce a separate map.
   */
  @NotNull
  private final Map<SymbolicExpression, RType> myTypeMap;
  @NotNull
  private final SymbolicExpressionProvider mySymbolicExpressionProvider;


  public TypeInferenceComponent(@NotNull SymbolicExpressionProvider provider) {
    myTypeMap = new HashMap<>();
    mySymbolicExpressionProvider = provider;
  }

  /**
   * Keeps the given map without copying it, so callers pass a map that no other component holds.
   */
  private TypeInferenceComponent(@NotNull Map<SymbolicExpression, RType> typeMap,
                                 @NotNull SymbolicExpressionProvider provider) {
    myTypeMap = typeMap;
    mySymbolicExpressionProvider = provider;
  }

  @NotNull
  @Override
  public SymbolicContextComponent copy() {
    // Only the map is new; keys, types and the provider are shared with the original, so later
    // puts on either side do not affect the other.
    return new TypeInferenceComponent(new HashMap<>(myTypeMap), mySymbolicExpressionProvider);
  }

  @NotNull
  @Override
  public SymbolicContextComponent join(@NotNull SymbolicContextComponent another) {
    final Map<SymbolicExpression, RType> jointTypeMap = new HashMap<>();
    final Map<SymbolicExpression, RType> anotherTypeMap = ((TypeInferenceComponent)another).myTypeMap;
    for (SymbolicExpression key : Sets.union(myTypeMap.keySet(), anotherTypeMap.keySet())) {
      RType myValue = myTypeMap.get(key);
      RType anotherValue = anotherTypeMap.get(key);
      if (Objects.equals(myValue, anotherValue)) {
        jointTypeMap.put(key, myValue);
      }
      else if (myValue == null) {
        jointTypeMap.put(key, anotherValue);
      }
      else if (anotherValue == null) {
        jointTypeMap.put(key, myValue);
      } else {
        jointTypeMap.put(key, RTypeUtil.union(myValue, anotherValue));
      }
    }
    return new TypeInferenceComponent(jointTypeMap, mySymbolicExpressionProvider);
  }

  @Override
  public void fun(@NotNull SymbolicExecutionContext context,
                  @NotNull SymbolicExpressionProvider methodContext,
                  @NotNull Instruction instruction) {
    // Condition narrowing and usage recording run before the element's own type is inferred, so
    // that inference sees the updated map.
    if (instruction instanceof ConditionalInstruction)
      processDynamicChecks((ConditionalInstruction)instruction, context);
    if (instruction instanceof ReadWriteInstruction) {
      final ReadWriteInstruction readWriteInstruction = (ReadWriteInstruction)instruction;
      processAccessOfReadWriteInstruction(context, readWriteInstruction);
    }
    final PsiElement psiElement = instruction.getElement();
    if (psiElement instanceof RPsiElement) {
      final RPsiElement element = (RPsiElement)psiElement;
      final RType type = inferExpressionType(element, context);
      final SymbolicExpression expression = mySymbolicExpressionProvider.getSymbolicExpression(element, context);
      // Empty types are not stored, so a later lookup falls through to
      // getTypeForSymbolicExpression's computation instead of hitting a cached empty entry.
      if (type != REmptyType.INSTANCE) {
        myTypeMap.put(expression, type);
      }
    }
  }

  @Override
  public void processNewMergedSymbolicExpressions(@NotNull SymbolicContextComponent left,
                                                  @NotNull SymbolicContextComponent right,
                                                  @NotNull Collection<MergedSymbolicExpressionInfo> infoList) {
    // A value merged where two paths meet has either path's type.
    for (MergedSymbolicExpressionInfo info : infoList) {
      // Each merged expression is typed against the component of the path it came from, so both
      // casts require TypeInferenceComponent instances.
      RType leftType = info.getLeft().getType((TypeInferenceComponent)left);
      RType rightType = info.getRight().getType((TypeInferenceComponent)right);
      myTypeMap.put(info.getJoint(), RTypeUtil.union(leftType, rightType));
    }
  }

  /**
   * Overwrites any existing entry outright, with no union with the previous type.
   */
  public void updateSymbolicExpressionType(@NotNull SymbolicExpression expression, @NotNull RType type) {
    myTypeMap.put(expression, type);
  }

  @NotNull
  public RType getTypeForSymbolicExpression(@NotNull SymbolicExpression expression) {
    // On a miss, the type is computed from the expression's structure. A callback asks each
    // sub-expression for its type against this component, and the result, even an empty one, is
    // cached so repeated calls return it directly.
    final RType result = myTypeMap.get(expression);
    if (result != null) return result;
    final RType type =
      SymbolicTypeInferenceVisitor.computeType(expression, it -> it.getType(TypeInferenceComponent.this), mySymbolicExpressionProvider);
    myTypeMap.put(expression, type);
    return type;
  }

  @NotNull
  @Override
  public Project getProject() {
    return mySymbolicExpressionProvider.getProject();
  }

  private void processAccessOfReadWriteInstruction(@NotNull SymbolicExecutionContext context, @NotNull ReadWriteInstruction instruction) {
    final Access access = instruction.getAccess();
    final String name = instruction.getName();
    final MutableLocalMemory memory = context.getLocalMemory();
    // Only plain local names go on: "Foo" (capitalised), "@count" and "$stdout" return early,
    // while "count" is processed.
    if (StringUtil.isCapitalized(name) || StringUtil.startsWithChar(name, '@') || StringUtil.startsWithChar(name, '$')) return;
    // Takes the variable's current symbolic value from this context's local memory, which the
    // usage visitor then types along with the accessed element.
    final SymbolicExpression expression = memory.readLocalValue(name);
    final RPsiElement element = (RPsiElement)instruction.getElement();
    //noinspection DataFlowIssue
    TypeInferenceUsagesVisitor
      .processAccess(access, expression, element, e -> mySymbolicExpressionProvider.getSymbolicExpression(e, context),
                     e -> e.getType(this), myTypeMap);
  }

  private void processDynamicChecks(@NotNull ConditionalInstruction instruction, @NotNull SymbolicExecutionContext context) {
    // Narrowing applies only on the branch where the condition is true; the false branch returns
    // at once.
    final boolean result = instruction.getResult();

    //Check dynamic
    if (!result) return;
    if (instruction.getCondition() instanceof RPsiElement conditionElement) {

      final Condition condition = ConditionAnalyzer.create(conditionElement);
      if (condition == null) return;
      // By default the whole condition is the narrowed expression. A kind-of check narrows its
      // receiver expression instead, and a responds-to check narrows the receiver's current local
      // value.
      SymbolicExpression expression = mySymbolicExpressionProvider.getSymbolicExpression(conditionElement, context);
      if (condition instanceof KindOfCondition)
        expression = mySymbolicExpressionProvider.getSymbolicExpression(((KindOfCondition)condition).getReceiver(), context);
      else if (condition instanceof RespondsToCondition)
        expression = context.getLocalMemory().readLocalValue(((RespondsToCondition)condition).getReceiver());

      ///add kindOf or respondTo type

      TypeInferenceUsagesVisitor
        .processCondition(condition, expression, conditionElement,
                          e -> mySymbolicExpressionProvider.getSymbolicExpression(e, context),
                          e -> e.getType(this), myTypeMap);
    }
  }

  @NotNull
  private RType inferExpressionType(@NotNull RPsiElement value, @NotNull SymbolicExecutionContext context) {
    // Sources are tried in order: registered type providers, then the symbolic expression's type,
    // then structural inference over the PSI. Anything that is not an expression gets the empty
    // type.
    if (!(value instanceof RExpression)) return REmptyType.INSTANCE;

    RType type = RubyTypeProvider.createTypeByRExpressionFromProviders((RExpression)value);
    if (type != null) {
      return type;
    }

    final SymbolicExpression symbolicExpression = mySymbolicExpressionProvider.getSymbolicExpression(value, context);
    type = symbolicExpression.getType(this);

    if (type != REmptyType.INSTANCE) {
      return type;
    }

    // Sub-expressions are typed by recursing into this method, so each of them goes through the
    // same three-step chain.
    type = PsiTypeInferenceVisitor.getExpressionType((RExpression)value,
                                                     expression -> inferExpressionType(expression, context));
    if (type != REmptyType.INSTANCE) {
      return type;
    }

    return REmptyType.INSTANCE;
  }
}
