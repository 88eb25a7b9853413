/*
 * Reports unreachable code inside scopes, and method definitions that a later definition of the
 * same method in the same container replaces. For a ScopeHolder it walks the scope's control flow
 * instructions and reports an element when none of the instructions built for it is reachable. It
 * then marks what follows a reported instruction in a local BitSet, so that code is not reported
 * again. For an RMethod it searches methods listed before it in its container for a matching
 * definition with no alias in between. registerProblem widens a reported expression to the
 * enclosing expression it heads before delegating.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.deadcode;

import com.intellij.codeInsight.controlflow.ControlFlowUtil;
import com.intellij.codeInsight.controlflow.Instruction;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RControlFlow;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RBlockStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RBreakStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RNextStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RReturnStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RBodyStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RNamedArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RGroupedExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RTernaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RContainerUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;

public class RubyDeadCodeVisitor extends RubyInspectionVisitor {

  public RubyDeadCodeVisitor(ProblemsHolder holder) {
    super(holder);
  }

  /**
   * A method counts as static only when its symbol's type is CLASS_METHOD. A method with no symbol
   * counts as an instance method.
   */
  private static boolean isStaticMethod(@NotNull final RMethod method) {
    final Symbol symbol = SymbolUtil.getSymbolByContainer(method);

    if (symbol == null) {
      return false;
    }

    final Type type = symbol.getType();

    return type.equals(Type.CLASS_METHOD);
  }

  /**
   * Answers whether an alias statement or a two-argument alias_method call, found from topElement
   * up to bottomElement among the children of topElement's parent, names topElement as the old
   * name. Such an alias keeps the earlier definition in use.
   */
  private static boolean isThereIsAliasBetweenMethods(@NotNull final RMethod topElement, @NotNull final PsiElement bottomElement) {
    final PsiElement container = topElement.getParent();

    // Linear search for topElement's index among its parent's children; if it is not a direct
    // child, no alias is assumed.
    int i = 0;
    while (i < container.getChildren().length && container.getChildren()[i] != topElement) {
      ++i;
    }

    if (i >= container.getChildren().length) return false;

    boolean result = false;

    // The scan starts at topElement itself and stops once bottomElement is reached; if
    // bottomElement never shows up, it runs to the last child.
    for (; i < container.getChildren().length; ++i) {
      if (container.getChildren()[i] instanceof RAliasStatement alias) {
        final RPsiElement oldElement = alias.getPsiOldName();
        if (oldElement != null) {
          final String methodName = oldElement.getText();
          if (methodName.equals(topElement.getName())) {
            result = true;
            break;
          }
        }
      }
      else if (container.getChildren()[i] instanceof RCallImpl call) {
        String name = call.getCommand();
        // For alias_method, the second of exactly two arguments is the old name, compared by its
        // text with topElement's name. Calls with any other argument count are passed over.
        if (name.equals("alias_method") && call.getArguments().size() == 2) {
          final RPsiElement arg1 = call.getArguments().get(1);
          final String methodName = RubyPsiUtilCore.getElementText(arg1);
          if (methodName != null && methodName.equals(topElement.getName())) {
            result = true;
            break;
          }
        }
      }
      else if (container.getChildren()[i] == bottomElement) break;
    }

    return result;
  }

  @Override
  public void visitElement(@NotNull PsiElement element) {
    if (element instanceof ScopeHolder) {
      final RControlFlow rControlFlow = ((ScopeHolder)element).getControlFlow();
      Instruction[] flow = rControlFlow.getInstructions();
      // Holds the numbers of instructions already known to follow a reported dead instruction; it
      // lives only for this one element.
      BitSet reachable = new BitSet(flow.length);
      for (Instruction instruction : flow) {
        final PsiElement instructionElement = instruction.getElement();
        // Every instruction built for the same PSI element is gathered, since the element counts
        // as live if any one of them is reachable. This makes the loop quadratic in the flow
        // length, with cancellation checked inside the filter.
        List<Instruction> allInstructionsForElement = new ArrayList<>(
          ContainerUtil.filter(flow, other -> {
              ProgressManager.checkCanceled();
              return Objects.equals(other.getElement(), instructionElement);
            }
          ));
        // Null elements and statement holders (compound statements, bodies, blocks, grouped,
        // ternary, binary and assignment expressions) are never reported themselves; dead elements
        // inside them still can be.
        if (instructionElement != null && !isStatementHolder(instructionElement) &&
            !allInstructionsForElement.stream().anyMatch(it -> rControlFlow.isReachable(it) || reachable.get(it.num()))) {
          // After a dead break, return or next nothing is marked, so later instructions are still
          // checked one by one. After any other dead instruction, everything reached from it is
          // marked and skipped.
          if (!isTransferControlInstruction(instruction)) {
            markAllReachableInstructions(flow, instruction.num(), reachable);
          }
          registerProblem(instructionElement, RBundle.message("inspection.dead.code.unreachable.code"));
        }
      }
    }
    // Looks for a definition of the same method placed before this one that this one replaces.
    if (element instanceof RMethod) {
      final RMethod method = (RMethod)element;

      RContainer container = method.getParentContainer();
      assert container != null;

      List<RMethod> list = RContainerUtilCore.selectElementsByType(container.getStructureElements(), RMethod.class);
      boolean methodFound = false;
      // Walking backwards, entries only become candidates once method itself has been passed, so
      // only methods listed before it are compared.
      for (int i = list.size() - 1; i >= 0; --i) {
        ProgressManager.checkCanceled();
        RMethod possibleSameMethod = list.get(i);
        if (possibleSameMethod == method) methodFound = true;
        else if (methodFound) {
          final boolean isStatic = isStaticMethod(method);
          // A candidate matches when its name, static flag and direct parent agree and both take
          // the same named-argument selectors. Class methods must also share an FQN, and no alias
          // may sit between the two to keep the candidate in use.
          if (Objects.equals(method.getName(), possibleSameMethod.getName()) && isStatic == isStaticMethod(possibleSameMethod) &&
              method.getParent().equals(possibleSameMethod.getParent()) &&
              !hasDifferentSelectors(method, possibleSameMethod) &&
              (!isStatic || method.getFQN().equals(possibleSameMethod.getFQN())) &&
              !isThereIsAliasBetweenMethods(possibleSameMethod, method)) {

            registerProblem(possibleSameMethod, RBundle.message("inspection.dead.code.unreachable.method"));
            // Only the nearest matching earlier definition is reported; a still earlier one is
            // reported when the visitor later treats that nearest one as method.
            break;
          }
        }
      }
    }
  }

  @Override
  protected void registerProblem(PsiElement element, String message) {
    // Widens the highlight: an expression is replaced by its enclosing expression, stepping over
    // lists of expressions, while that parent is a non-auxiliary expression. A binary parent also
    // needs the element as its first child, and an assignment parent needs it as its last child. A
    // dead call on the right of x = call is thus reported as the whole assignment, while a dead
    // right operand of a + b stays as it is.
    if (element instanceof RExpression) {
      PsiElement parent = element.getParent();
      if (parent instanceof RListOfExpressions) parent = parent.getParent();
      while (parent instanceof RExpression && !isAuxiliaryStatement(parent) &&
             !(isLeftAssociative(parent) && element != parent.getFirstChild()) &&
             !(isRightAssociative(parent) && element != parent.getLastChild())) {
        element = parent;
        parent = element.getParent();
        if (parent instanceof RListOfExpressions) parent = parent.getParent();
      }
    }
    super.registerProblem(element, message);
  }

  /**  Check that mac-ruby selectors in these two methods are same or not
   *
   * @param method method from the top of class
   * @param possibleSameMethod method from the bottom of class
   */
  private static boolean hasDifferentSelectors(final RMethod method, final RMethod possibleSameMethod) {
    final Set<String> selectors = gatherMacRubySelectors(method);
    final Set<String> otherSelectors = gatherMacRubySelectors(possibleSameMethod);
    // TreeSet equality ignores order, so two methods differ here only when the names of their
    // named arguments differ as sets.
    return !selectors.equals(otherSelectors);
  }

  /** Collect all mac-ruby additional selectors from the end of the method name
   *
   * @param method current method for analysis
   * @return set of selector names
   */
  private static Set<String> gatherMacRubySelectors(final RMethod method) {
    Set<String> selectors = new TreeSet<>();
    for(RArgument argument: method.getArguments()) {
      if (argument instanceof RNamedArgument) selectors.add(((RNamedArgument)argument).getNameIdentifier().getName());
    }
    return selectors;
  }

  private static boolean isStatementHolder(@Nullable PsiElement element) {
    return isAuxiliaryStatement(element) || isLeftAssociative(element) || isRightAssociative(element);
  }

  private static boolean isAuxiliaryStatement(@Nullable PsiElement element) {
    return element instanceof RCompoundStatement || element instanceof RBodyStatement || element instanceof RCodeBlock ||
           element instanceof RBlockCall || element instanceof RBlockStatement ||
           element instanceof RGroupedExpression || element instanceof RTernaryExpression;
  }

  private static boolean isLeftAssociative(@Nullable PsiElement element) {
    return element instanceof RBinaryExpression;
  }

  private static boolean isRightAssociative(@Nullable PsiElement element) {
    return element instanceof RAssignmentExpression;
  }

  /**
   * Only break, return and next count as transfers of control; what follows them is not marked
   * after they are reported.
   */
  private static boolean isTransferControlInstruction(@NotNull Instruction currentInstruction) {
    return currentInstruction.getElement() instanceof RBreakStatement || currentInstruction.getElement() instanceof RReturnStatement ||
           currentInstruction.getElement() instanceof RNextStatement;
  }

  private static void markAllReachableInstructions(Instruction @NotNull [] flow, int startInstructionNum, @NotNull BitSet reachable) {
    ControlFlowUtil.process(flow, startInstructionNum, instruction -> {
      // The callback sets an instruction's bit the first time it is met and answers true; for an
      // instruction already set it answers false.
      if (!reachable.get(instruction.num())) {
        reachable.set(instruction.num());
        return true;
      }
      return false;
    });
  }
}
