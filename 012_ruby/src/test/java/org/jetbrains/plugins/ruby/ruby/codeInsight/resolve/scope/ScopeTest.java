/*
 * Checks scopes and control flow built for a fake method equivalent to the Ruby code in the
 * comment below. The method's scope keeps its own variables in declaration order, and a repeated
 * assignment adds a declaration to one variable. A block inside it finds the method as its scope
 * holder and also sees the method's variables. The flow builder gives the block one instruction,
 * placed between empty start and end instructions.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope;

import static org.jetbrains.plugins.ruby.ruby.codeInsight.FakePsi.answer;
import static org.jetbrains.plugins.ruby.ruby.codeInsight.FakePsi.element;
import static org.junit.jupiter.api.Assertions.*;

import com.intellij.codeInsight.controlflow.Instruction;
import com.intellij.openapi.application.impl.ApplicationImpl;
import java.util.Arrays;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.impl.RControlFlowBuilder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ScopeTest {
  @BeforeAll
  static void boot() {
    ApplicationImpl.boot();
  }

  private static RIdentifier parameter(String name) {
    // The name is stubbed and the identifier is marked as a parameter, so the scope records it as
    // METHOD_PARAMETER.
    return answer(answer(element(RIdentifier.class, name), "getName", name), "isParameterDeclaration", true);
  }

  private static RAssignmentExpression assignment(String name) {
    // The target is marked as a local variable, and getObject returns it, so the scope can find
    // the assigned name from the assignment.
    RIdentifier target = answer(answer(element(RIdentifier.class, name), "getName", name), "isLocalVariable", true);
    return answer(element(RAssignmentExpression.class, name + "=1", target), "getObject", target);
  }

  @Test
  void aBlockSeesTheVariablesAroundItAndTheFlowRunsInOrder() {
    // def m(x); a = 1; foo { |y| b = 1 }; a = 1; end
    RIdentifier x = parameter("x");
    RAssignmentExpression assignA = assignment("a");
    RCodeBlock block = element(RCodeBlock.class, "{yb=1}", parameter("y"), assignment("b"));
    // a is assigned twice, before and after the block, so the scope should see one variable with
    // two declarations.
    RMethod method = element(RMethod.class, "def", x, assignA, block, assignment("a"));
    // getScope is stubbed with real Scope objects, so the lookups below work on scopes built over
    // the fake tree.
    answer(method, "getScope", new Scope(method));
    answer(block, "getScope", new Scope(block));

    Scope methodScope = method.getScope();
    // y and b live inside the block, so they are not counted among the method's own variables.
    assertEquals(List.of("x", "a"), List.copyOf(methodScope.getOwnVariables().keySet()));
    assertEquals(Type.METHOD_PARAMETER, methodScope.getOwnVariables().get("x").getType());
    assertEquals(Type.LOCAL_VARIABLE, methodScope.getOwnVariables().get("a").getType());
    assertEquals(2, methodScope.getOwnVariables().get("a").getDeclarations().size());
    assertTrue(methodScope.getOuterScopeVariables().isEmpty());

    assertSame(method, ScopeUtilCore.findScopeHolder(block));
    assertTrue(ScopeUtilCore.hasParentScopeHolder(block));
    // The block's own names come first, then the names of the scope around it.
    assertEquals(List.of("y", "b", "x", "a"), ScopeUtil.collectAllScopeVariableNames(block.getScope()));

    Instruction[] flow = new RControlFlowBuilder().buildControlFlow(method).getInstructions();
    // The first and last instructions carry no element. They mark where the flow starts and ends.
    assertNull(flow[0].getElement());
    assertNull(flow[flow.length - 1].getElement());
    // the block is one step: its own code has a flow of its own
    assertTrue(Arrays.stream(flow).anyMatch(i -> i.getElement() == block));
    // The second step's only predecessor is the first, so the flow is a straight line there.
    assertEquals(List.of(flow[1]), List.copyOf(flow[2].allPred()));
    assertSame(x, flow[1].getElement());
  }
}
