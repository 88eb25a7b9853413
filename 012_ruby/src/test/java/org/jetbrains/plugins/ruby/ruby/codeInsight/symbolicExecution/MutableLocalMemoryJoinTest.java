/*
 * Checks join of two local memories in symbolic execution. A variable holding the same expression
 * on both sides keeps that expression. A variable set on one side only becomes a merged expression
 * of that value and nil, and the join records this merge in its merged-expression info. A stub
 * provider supplies the nil expression and ids for new expressions, and the join reads both from
 * it.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import static org.junit.jupiter.api.Assertions.*;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import java.util.List;
import java.util.function.Function;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.IdSupplier;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.MergedSymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicCall;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.junit.jupiter.api.Test;

class MutableLocalMemoryJoinTest {
  /**
   * A single nil instance, so assertSame can tell when the join filled a missing side from the
   * provider.
   */
  private static final SymbolicExpression NIL = new SymbolicExpression();

  /**
   * A minimal provider. Only nil, expression creation, entry-point reads and fresh variables
   * return real values. Symbolic calls throw, so the test fails if the join tries to build one.
   */
  private static final SymbolicExpressionProvider PROVIDER = new SymbolicExpressionProvider() {
    private int myLastId;

    @Override public SymbolicExpression readAtEntryPoint(String localVariableName) { return new SymbolicExpression(); }
    @Override public SymbolicExpression getNilSymbolicExpression() { return NIL; }
    @Override public SymbolicExpression getTrueSymbolicExpression() { return null; }
    @Override public SymbolicExpression getFalseSymbolicExpression() { return null; }
    // Each created expression gets the next id from the counter: the first call gets 1, the next
    // gets 2. The supplier captures that value for the factory.
    @Override public SymbolicExpression createExpression(Function<? super IdSupplier, ? extends SymbolicExpression> factory) {
      int id = ++myLastId;
      IdSupplier supplier = () -> id;
      return factory.apply(supplier);
    }
    @Override public SymbolicCall createSymbolicCall(List<SymbolicCall.SymbolicArgumentInfo> arguments, String name,
                                                     SymbolicExpression receiver, boolean isConstant, boolean isBlockGiven) {
      throw new UnsupportedOperationException();
    }
    @Override public void registerMigratedSymbolicExpression(SymbolicExpression expression) { }
    @Override public void writeAtEntryPoint(String localVariableName, SymbolicExpression expression) { }
    @Override public void setSymbolicExpression(RPsiElement element, SymbolicExpression expression) { }
    @Override public SymbolicExpression getSymbolicExpression(RPsiElement element, SymbolicExecutionContext context) { return null; }
    @Override public SymbolicExpression createTypedSymbolicExpression(SerializableType type) { return null; }
    @Override public Project getProject() { return null; }
    @Override public PsiElement getInvocationPoint() { return null; }
    @Override public SymbolicExpression createSymbolicVariable() { return new SymbolicExpression(); }
    @Override public SymbolicExpression tryGetSymbolicExpression(RPsiElement element) { return null; }
    @Override public boolean isMigratedSymbolicExpression(SymbolicExpression expression) { return false; }
  };

  @Test
  void joinKeepsEqualValuesAndMergesADifferingOneWithNilForTheMissingSide() {
    // The same object is written on both sides, so the join sees them as equal and keeps it
    // unmerged.
    SymbolicExpression shared = new SymbolicExpression();
    SymbolicExpression onlyLeft = new SymbolicExpression();
    MutableLocalMemory left = new MutableLocalMemoryImpl(PROVIDER);
    MutableLocalMemory right = new MutableLocalMemoryImpl(PROVIDER);
    left.writeLocalValue("a", shared);
    right.writeLocalValue("a", shared);
    // b exists only on the left, so the join has to supply nil for the right side.
    left.writeLocalValue("b", onlyLeft);

    // The cast is needed because merged-expression info is read from the implementation class.
    MutableLocalMemoryImpl joint = (MutableLocalMemoryImpl)left.join(right);

    assertSame(shared, joint.tryReadLocalValue("a"));
    MergedSymbolicExpression merged = (MergedSymbolicExpression)joint.tryReadLocalValue("b");
    // Components keep left before right: the left value first, then nil for the missing right
    // side.
    assertEquals(List.of(onlyLeft, NIL), merged.getComponents());
    MergedSymbolicExpressionInfo info = joint.getMergedSymbolicExpressionsInfo().get(0);
    // Only b needed merging, so exactly one info entry is recorded.
    assertEquals(1, joint.getMergedSymbolicExpressionsInfo().size());
    assertSame(merged, info.getJoint());
    // The info records nil as the right-hand input of the merge.
    assertSame(NIL, info.getRight());
  }
}
