/*
 * Tests that a graph of symbolic expressions goes through stub data and comes back with a shared
 * child still a single object, and that integer constants fold comparisons and behave as truthy
 * values. The first test builds a graph where one integer is used by several parents and also
 * passed as a root. It checks the order the utility sorts the graph into, reads back the last
 * expression and follows its children. The second test gives the operations a provider built as a
 * dynamic proxy, so folding can return only the provider's true and false expressions.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

import static org.junit.jupiter.api.Assertions.*;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExpressionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.BinarySymbolicExpression.OperationKind;
import org.junit.jupiter.api.Test;

class SymbolicExpressionUtilTest {
  @Test
  void aGraphRoundTripsThroughStubDataWithSharedChildrenWrittenOnce() throws Exception {
    // Each lambda supplies the expression's id. seven is used twice by equals, once by array and
    // again as a root, so it is the child shared across the graph.
    IntegerValueSymbolicExpressionImpl seven = new IntegerValueSymbolicExpressionImpl(() -> 1, 7);
    BooleanValueSymbolicExpressionImpl yes = new BooleanValueSymbolicExpressionImpl(() -> 2, true);
    BinarySymbolicExpressionImpl equals = new BinarySymbolicExpressionImpl(() -> 3, seven, seven, OperationKind.EQUALS);
    ArrayValueSymbolicExpressionImpl array = new ArrayValueSymbolicExpressionImpl(() -> 4, List.of(seven, yes));
    PhiSymbolicExpressionImpl phi = new PhiSymbolicExpressionImpl(() -> 5, yes, equals, array);

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    SymbolicExpressionUtil.serialize(List.of(phi, seven), new StubOutputStream(bytes));
    // The expected order lists each expression once, with children before the expressions that use
    // them. seven comes first even though it is also passed as a root after phi, and phi comes
    // last.
    assertEquals(List.of(seven, yes, equals, array, phi), SymbolicExpressionUtil.getTopologicallySortedExpressions(List.of(phi, seven)));

    // phi is last in the sorted order, and the assertions below expect phi as the expression read
    // last.
    PhiSymbolicExpression read = (PhiSymbolicExpression)SymbolicExpressionUtil.deserializeLastExpression(
      new StubInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    assertEquals(5, read.getId());
    assertEquals(true, ((BooleanValueSymbolicExpressionImpl)read.getCondition()).getValue());
    BinarySymbolicExpression readEquals = (BinarySymbolicExpression)read.getThenSymbolicExpression();
    assertEquals(OperationKind.EQUALS, readEquals.getOperationKind());
    assertEquals(7, ((IntegerValueSymbolicExpressionImpl)readEquals.getLeftOperand()).getValue());
    // Both operands were one object before writing and must come back as one object, not two equal
    // copies.
    assertSame(readEquals.getLeftOperand(), readEquals.getRightOperand());
    // The array's children are compared with the read integer and the read condition, so the array
    // points at the same read objects as equals and the phi.
    assertEquals(List.of(readEquals.getLeftOperand(), read.getCondition()), read.getElseSymbolicExpression().getChildren());

    ByteArrayOutputStream empty = new ByteArrayOutputStream();
    SymbolicExpressionUtil.serialize(List.of(), new StubOutputStream(empty));
    // An empty list leaves nothing to read as a last expression, so reading fails with
    // IOException.
    assertThrows(IOException.class, () -> SymbolicExpressionUtil.deserializeLastExpression(
      new StubInputStream(new ByteArrayInputStream(empty.toByteArray()))));
  }

  @Test
  void integerConstantsFoldEqualityAndActTruthyInBooleanOperations() {
    SymbolicExpression yes = new BooleanValueSymbolicExpressionImpl(() -> 10, true);
    SymbolicExpression no = new BooleanValueSymbolicExpressionImpl(() -> 11, false);
    // The proxy answers only the two boolean lookups; every other provider method returns null.
    SymbolicExpressionProvider provider = (SymbolicExpressionProvider)Proxy.newProxyInstance(
      getClass().getClassLoader(), new Class<?>[]{SymbolicExpressionProvider.class},
      (proxy, method, args) -> switch (method.getName()) {
        case "getTrueSymbolicExpression" -> yes;
        case "getFalseSymbolicExpression" -> no;
        default -> null;
      });
    IntegerValueSymbolicExpressionImpl one = new IntegerValueSymbolicExpressionImpl(() -> 1, 1);
    SymbolicExpression other = new LocalSymbolicVariableImpl(() -> 3);

    // Comparing 1 with another 1 folds to the provider's true expression itself, and 1 with 2
    // folds to false.
    assertSame(yes, one.applyBinaryOperation(OperationKind.EQUALS, new IntegerValueSymbolicExpressionImpl(() -> 2, 1), provider));
    assertSame(no, one.applyBinaryOperation(OperationKind.EQUALS, new IntegerValueSymbolicExpressionImpl(() -> 2, 2), provider));
    // A comparison with a variable cannot be folded, so the result is null.
    assertNull(one.applyBinaryOperation(OperationKind.EQUALS, other, provider));
    // An integer is truthy, as in Ruby where only nil and false are falsy. So `1 || x` gives the
    // integer itself and `1 && x` gives the other operand.
    assertSame(one, one.applyBinaryOperation(OperationKind.BOOLEAN_OR, other, provider));
    assertSame(other, one.applyBinaryOperation(OperationKind.BOOLEAN_AND, other, provider));
  }
}
