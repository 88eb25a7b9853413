/*
 * Every expression it makes gets an id from one counter, so ids are unique within a provider and
 * start at 1. Element bindings and entry values live in concurrent maps, and the nil, true and
 * false expressions are made on first request and then reused. getSymbolicExpression checks an
 * explicit binding first, then routes local variable reads through the context's memory, and
 * otherwise binds a fresh variable to the element.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.ThreeState;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ControlFlowHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.attribute.NilAttribute;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.attribute.TypeAttribute;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.IdSupplier;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.BooleanValueSymbolicExpressionImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.LocalSymbolicVariableImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicCall;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicCallImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

/**
 * The symbolic expressions of one control flow holder: an element keeps the expression bound to it (or a new one made
 * on first request); a local variable read gives the value the context's memory holds for it.
 */
public class SymbolicExpressionProviderImpl implements SymbolicExpressionProvider {
  private final @NotNull ControlFlowHolder myHolder;
  private final @NotNull Project myProject;
  /**
   * Filled by setSymbolicExpression and by getSymbolicExpression for elements that are not local
   * variable reads; such reads are never stored here.
   */
  private final Map<RPsiElement, SymbolicExpression> myElementExpressions = new ConcurrentHashMap<>();
  /**
   * Entry value per local variable name; readAtEntryPoint makes a fresh variable for an unknown
   * name and keeps it, so repeated reads agree until writeAtEntryPoint replaces it.
   */
  private final Map<String, SymbolicExpression> myEntryPointValues = new ConcurrentHashMap<>();
  private final Set<SymbolicExpression> myMigratedExpressions = ConcurrentHashMap.newKeySet();
  /**
   * Last id handed out; incrementAndGet on the initial 0 makes the first id 1.
   */
  private final AtomicInteger myLastId = new AtomicInteger();
  private volatile SymbolicExpression myNil;
  private volatile SymbolicExpression myTrue;
  private volatile SymbolicExpression myFalse;

  public SymbolicExpressionProviderImpl(@NotNull ControlFlowHolder holder, @NotNull Project project) {
    myHolder = holder;
    myProject = project;
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public PsiElement getInvocationPoint() {
    return myHolder;
  }

  @Override
  public SymbolicExpression createSymbolicVariable() {
    return createExpression(id -> new LocalSymbolicVariableImpl(id));
  }

  @Override
  public SymbolicExpression tryGetSymbolicExpression(RPsiElement element) {
    return myElementExpressions.get(element);
  }

  @Override
  public boolean isMigratedSymbolicExpression(SymbolicExpression expression) {
    return myMigratedExpressions.contains(expression);
  }

  @Override
  public SymbolicExpression readAtEntryPoint(String localVariableName) {
    return myEntryPointValues.computeIfAbsent(localVariableName, name -> createExpression(id -> new LocalSymbolicVariableImpl(id)));
  }

  @Override
  public void writeAtEntryPoint(String localVariableName, SymbolicExpression expression) {
    myEntryPointValues.put(localVariableName, expression);
  }

  @Override
  public SymbolicExpression getNilSymbolicExpression() {
    if (myNil == null) {
      SymbolicExpression nil = createSymbolicVariable();
      // Nil is an ordinary variable whose NilAttribute is YES, so it also takes an id from the
      // counter.
      nil.setAttributeValue(NilAttribute.INSTANCE, ThreeState.YES);
      myNil = nil;
    }
    return myNil;
  }

  @Override
  public SymbolicExpression getTrueSymbolicExpression() {
    // Made on first request and reused afterwards.
    if (myTrue == null) myTrue = createExpression(id -> new BooleanValueSymbolicExpressionImpl(id, true));
    return myTrue;
  }

  @Override
  public SymbolicExpression getFalseSymbolicExpression() {
    if (myFalse == null) myFalse = createExpression(id -> new BooleanValueSymbolicExpressionImpl(id, false));
    return myFalse;
  }

  @Override
  public SymbolicExpression getSymbolicExpression(RPsiElement element, SymbolicExecutionContext context) {
    SymbolicExpression expression = myElementExpressions.get(element);
    // An explicit binding wins, even over a local variable read.
    if (expression != null) return expression;
    // A read of a local variable is the value last written to it on this path.
    if (element instanceof RIdentifier identifier && identifier.isLocalVariable() && identifier.getName() != null) {
      // Without a context each call makes a new, unbound variable, so two calls for the same
      // identifier give different expressions.
      if (context == null) return createExpression(id -> new LocalSymbolicVariableImpl(id));
      return context.getLocalMemory().readLocalValue(identifier.getName());
    }
    // The fresh variable is built, using up an id, even when another thread binds the element
    // first; putIfAbsent then returns that earlier binding, which wins.
    expression = myElementExpressions.putIfAbsent(element, createExpression(id -> new LocalSymbolicVariableImpl(id)));
    // A null from putIfAbsent means this call's value was stored, so it is read back from the map.
    return expression != null ? expression : myElementExpressions.get(element);
  }

  @Override
  public void setSymbolicExpression(RPsiElement element, SymbolicExpression expression) {
    // Replaces any earlier binding, including one made by getSymbolicExpression.
    myElementExpressions.put(element, expression);
  }

  @Override
  public SymbolicExpression createTypedSymbolicExpression(SerializableType type) {
    SymbolicExpression expression = createExpression(id -> new LocalSymbolicVariableImpl(id));
    // The type is set on the fresh expression after it gets its id.
    expression.setAttributeValue(TypeAttribute.INSTANCE, type);
    return expression;
  }

  @Override
  public SymbolicExpression createExpression(Function<? super IdSupplier, ? extends SymbolicExpression> factory) {
    // Ids come from one counter for all kinds: e.g. the first createSymbolicVariable gets 1 and a
    // following createSymbolicCall gets 2.
    int id = myLastId.incrementAndGet();
    // The lambda captures the fixed id, so the supplier always returns it.
    IdSupplier supplier = () -> id;
    return factory.apply(supplier);
  }

  @Override
  public SymbolicCall createSymbolicCall(List<SymbolicCall.SymbolicArgumentInfo> arguments,
                                         String name,
                                         SymbolicExpression receiver,
                                         boolean isConstant,
                                         boolean isBlockGiven) {
    return (SymbolicCall)createExpression(id -> new SymbolicCallImpl(id, arguments, name, receiver, isConstant, isBlockGiven));
  }

  @Override
  public void registerMigratedSymbolicExpression(SymbolicExpression expression) {
    // Adding an expression already registered leaves the set unchanged.
    myMigratedExpressions.add(expression);
  }
}
