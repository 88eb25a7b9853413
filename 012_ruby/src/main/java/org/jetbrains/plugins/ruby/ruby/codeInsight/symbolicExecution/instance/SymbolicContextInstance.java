/*
 * Defines how one step of a symbolic-execution analysis over Ruby control flow updates a
 * SymbolicExecutionContext and records expressions on PSI elements through the shared symbolic
 * expression provider. fun looks at each instruction. A compound statement gets a value: an
 * empty-method marker, nil, or a merge of its predecessors' expressions. An assignment binds the
 * right-hand expression to the variable name and to the left-hand element. A parameter access
 * attaches type or default-value information at the entry point. join and copy delegate to the
 * context, and initialContext pairs a fresh local memory with the components a subclass supplies.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.instance;

import com.intellij.codeInsight.controlflow.Instruction;
import com.intellij.psi.PsiElement;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.MutableLocalMemory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.MutableLocalMemoryImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicContextComponent;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExecutionContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExecutionContextImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExpressionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExpressionProviderCore;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.attribute.TypeAttribute;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.DestructedInAssignmentSymbolicExpressionImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.MergedSymbolicExpressionImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.Access;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.AssignAccess;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.ParameterAccess;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions.ReadWriteInstruction;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.arguments.RArgumentNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;

/**
 * Subclasses only choose which context components an analysis carries; the handling of each
 * instruction is shared by all of them.
 */
public abstract class SymbolicContextInstance extends SymbolicProviderInstance<SymbolicExecutionContext> {

    public SymbolicContextInstance(@NotNull SymbolicExpressionProvider symbolicExpressionProvider) {
        super(symbolicExpressionProvider);
    }

    @Override
    public @NotNull SymbolicExecutionContext join(
            @NotNull SymbolicExecutionContext lhs,
            @NotNull SymbolicExecutionContext rhs,
            @NotNull SymbolicExpressionProvider methodContext) {
        // Merging where control-flow paths meet is left entirely to the context; methodContext is
        // not consulted.
        return lhs.join(rhs);
    }

    @Override
    public void fun(
            SymbolicExecutionContext context,
            SymbolicExpressionProvider methodContext,
            Instruction instruction) {
        PsiElement element = instruction.getElement();

        // The compound-statement check and the read/write check are independent ifs, not else
        // branches, so each one that matches runs.
        if (element instanceof RCompoundStatement) {
            analyzeCompoundStatement(context, instruction, (RCompoundStatement) element);
        }

        if (instruction instanceof ReadWriteInstruction) {
            Access access = ((ReadWriteInstruction) instruction).getAccess();
            if (access instanceof AssignAccess) {
                processAssignAccess(context, ((ReadWriteInstruction) instruction), (AssignAccess) access);
            }

            if (access instanceof ParameterAccess) {
                // getByParameter may yield null, and processArgument then returns without touching
                // anything.
                processArgument(RArgumentNavigator.getByParameter(access.getElement()), context);
            }
        }
    }

    @Override
    public @NotNull
    SymbolicExecutionContext copy(@NotNull SymbolicExecutionContext context) {
        return context.copy();
    }

    @Override
    public @NotNull SymbolicExecutionContext initialContext() {
        // Each call builds a new MutableLocalMemoryImpl over the same provider, together with a
        // list from createComponents.
        return new SymbolicExecutionContextImpl(
                new MutableLocalMemoryImpl(mySymbolicExpressionProvider),
                createComponents());
    }

    /**
     * Called on every initialContext call to supply the components that travel with the new
     * context.
     */
    @NotNull
    protected abstract List<SymbolicContextComponent> createComponents();

    private void processAssignAccess(
            @NotNull SymbolicExecutionContext context,
            @NotNull ReadWriteInstruction instruction,
            @NotNull AssignAccess access) {
        RPsiElement rhs = access.getValue();
        // An assignment with no right-hand value leaves both local memory and the element bindings
        // unchanged.
        if (rhs == null) {
            return;
        }
        MutableLocalMemory localMemory = context.getLocalMemory();
        SymbolicExpression rhsSymbolic = mySymbolicExpressionProvider.getSymbolicExpression(rhs, context);
        // getLhsIndex picks which part of the right-hand expression this target receives; in a, b
        // = c the access for b takes index 1 of c's expression rather than c itself.
        if (access.isMultiLhs() && !access.isMultiRhs()) {
            // Summary symbolic expression for the case
            // a, b = c
            // produces two symbolic expressions we should destruct
            SymbolicExpression rhsDestructed = mySymbolicExpressionProvider.createExpression(
                    id -> new DestructedInAssignmentSymbolicExpressionImpl(id, rhsSymbolic, access.getLhsIndex()));

            // The same expression is stored twice: in local memory under the variable name, for
            // later reads of that variable, and on the left-hand element, for lookups by element.
            localMemory.writeLocalValue(instruction.getName(), rhsDestructed);
            mySymbolicExpressionProvider.setSymbolicExpression(access.getLhs(), rhsDestructed);
        } else {
            // otherwise bind the symbolic expression that was inferred for rhs to
            // position corresponding to lhs
            localMemory.writeLocalValue(instruction.getName(), rhsSymbolic);
            mySymbolicExpressionProvider.setSymbolicExpression(access.getLhs(), rhsSymbolic);
        }
    }

    private void processArgument(@Nullable RArgument argument, @NotNull SymbolicExecutionContext context) {
        if (argument == null) {
            return;
        }
        // The entry-point expression is fetched first so that the HASH and ARRAY cases can set its
        // type attribute in place.
        SymbolicExpression variable = mySymbolicExpressionProvider.readAtEntryPoint(argument.getName());

        switch (argument.getType()) {
            case HASH:
                // HASH parameters are typed as Hash whatever the call sites pass.
                variable.setAttributeValue(TypeAttribute.INSTANCE, SerializableTypeUtil.createFullyQualifiedType("Hash"));
                break;
            case PREDEFINED:
                // A parameter with a default value is rebound at entry to the default's
                // expression; without one it keeps the fetched entry-point expression, and
                // argument types not listed fall through the switch unchanged.
                if (argument.getValue() != null) {
                    mySymbolicExpressionProvider.writeAtEntryPoint(
                            argument.getName(),
                            mySymbolicExpressionProvider.getSymbolicExpression(argument.getValue(), context));
                }
                break;
            case ARRAY:
                // ARRAY parameters are typed as Array.
                variable.setAttributeValue(TypeAttribute.INSTANCE, SerializableTypeUtil.createFullyQualifiedType("Array"));
        }
    }

    private void analyzeCompoundStatement(
            @NotNull SymbolicExecutionContext context,
            @NotNull Instruction instruction,
            @NotNull RCompoundStatement statement) {

        SymbolicExpression symbolicExpression;
        // An empty body gets a fixed value. It is the empty-method marker when the nearest
        // container is a method, file, class or code block, and nil in any other container.
        if (statement.getStatements().isEmpty()) {
            RContainer psiContainer = RubyPsiUtilCore.getParentContainer(statement);
            boolean methodLikeStructure =
                    psiContainer instanceof RMethod ||
                            psiContainer instanceof RFile ||
                            psiContainer instanceof RClass ||
                            psiContainer instanceof RCodeBlock;
            if (methodLikeStructure) {
                symbolicExpression = SymbolicExpressionProviderCore.EMPTY_METHOD_SYMBOLIC_EXPRESSION;
            } else {
                symbolicExpression = mySymbolicExpressionProvider.getNilSymbolicExpression();
            }
        } else {
            // merging from several paths
            List<SymbolicExpression> predecessors = instruction.allPred()
                    .stream()
                    .map(it -> (RPsiElement) it.getElement())
                    .filter(Objects::nonNull)
                    .map(it -> mySymbolicExpressionProvider.getSymbolicExpression(it, context))
                    .collect(Collectors.toList());

            // Each predecessor instruction that has an element contributes that element's
            // expression. Exactly one is reused as is, while zero or several go through
            // MergedSymbolicExpressionImpl.fromList under a new id.
            if (predecessors.size() == 1) {
                symbolicExpression = predecessors.get(0);
            } else {
                symbolicExpression =
                        mySymbolicExpressionProvider.createExpression(id -> MergedSymbolicExpressionImpl.fromList(id, predecessors));
            }
        }
        // The value is recorded on the statement itself, so later lookups of the block's result
        // find it.
        mySymbolicExpressionProvider.setSymbolicExpression(statement, symbolicExpression);
    }
}
