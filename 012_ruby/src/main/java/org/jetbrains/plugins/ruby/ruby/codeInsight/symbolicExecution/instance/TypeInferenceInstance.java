package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.instance;

import com.intellij.codeInsight.controlflow.Instruction;
import com.intellij.psi.PsiElement;
import com.intellij.util.graph.Graph;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ControlFlowHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicContextComponent;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExecutionContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExpressionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExpressionProviderImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.TypeInferenceComponent;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RVariableBase;

/**
 * The type inference run by symbolic execution over one control flow holder: each instruction updates the local
 * memory (see {@link SymbolicContextInstance}) and then runs the context's components, the type component first.
 * The static lookups below follow no values: a qualified constant is found by no value, and a variable's type is the
 * empty type.
 */
public abstract class TypeInferenceInstance extends SymbolicContextInstance {
  /** The class or module symbol the holder's code runs in. */
  protected final @NotNull Symbol myContext;
  protected final @NotNull Graph<Instruction> myGraph;

  protected TypeInferenceInstance(@NotNull Symbol context, @NotNull Graph<Instruction> graph, @NotNull ControlFlowHolder holder) {
    // Each instance makes its own provider, so ids and element bindings belong to one holder and
    // one instance.
    super(new SymbolicExpressionProviderImpl(holder, holder.getProject()));
    myContext = context;
    myGraph = graph;
  }

  protected @NotNull List<SymbolicContextComponent> createComponents() {
    // The type component is added first, so it runs before any component a subclass appends.
    List<SymbolicContextComponent> components = new ArrayList<>();
    components.add(new TypeInferenceComponent(mySymbolicExpressionProvider));
    return components;
  }

  @Override
  public void fun(SymbolicExecutionContext context, SymbolicExpressionProvider methodContext, Instruction instruction) {
    super.fun(context, methodContext, instruction);
    // The components run after the memory step, so they see the values bound for this instruction.
    context.fun(instruction, mySymbolicExpressionProvider);
  }

  /** Where a call is evaluated: the element it stands for, the point names are resolved from, and the value of {@code self}. */
  public static final class CallContext {
    /**
     * invocationPoint and self may be null; with no self, a call without receiver gets the empty
     * receiver type in getReceiverType.
     */
    private final @NotNull PsiElement myAnchor;
    private final @Nullable PsiElement myInvocationPoint;
    private final @Nullable SymbolicExpression mySelf;

    public CallContext(@NotNull PsiElement anchor, @Nullable PsiElement invocationPoint, @Nullable SymbolicExpression self) {
      myAnchor = anchor;
      myInvocationPoint = invocationPoint;
      mySelf = self;
    }

    public @NotNull PsiElement getAnchor() {
      return myAnchor;
    }

    public @Nullable PsiElement getInvocationPoint() {
      return myInvocationPoint;
    }

    public @Nullable SymbolicExpression getSelf() {
      return mySelf;
    }
  }

  /** The constant a qualified name ({@code a::B}, where {@code a} may be any value) stands for at the invocation point. */
  public static @Nullable Symbol lookupConstant(@NotNull FQN fqn, @Nullable Symbol context, @Nullable PsiElement nestingContext,
                                                @Nullable PsiElement invocationPoint) {
    return null;
  }

  /** The type of the values assigned to the variable or constant, as seen at the invocation point. */
  public static @NotNull RType getTypeOfRVariable(@NotNull RVariableBase<?> variable, @Nullable PsiElement invocationPoint) {
    return REmptyType.INSTANCE;
  }
}
