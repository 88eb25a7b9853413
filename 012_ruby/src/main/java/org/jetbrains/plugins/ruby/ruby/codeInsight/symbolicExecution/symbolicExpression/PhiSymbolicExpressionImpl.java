/*
 * Holds a conditional value as three child expressions plus an id taken from an IdSupplier, and
 * writes it to stub data and reads it back. Serialization writes the id, then the three children's
 * ids in getChildren order (condition, then, else), then the attributes. Deserialization reads
 * these back in the same order and looks up each child id in the map of expressions already read.
 * A child must therefore be read before the phi that refers to it, or it comes back as null.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class PhiSymbolicExpressionImpl extends PhiSymbolicExpression {
  /**
   * The supplier is asked for the id on every getId call; the number itself is not stored here.
   */
  private final IdSupplier myId;
  private final SymbolicExpression myCondition;
  private final SymbolicExpression myThen;
  private final SymbolicExpression myElse;

  public PhiSymbolicExpressionImpl(IdSupplier id, SymbolicExpression condition, SymbolicExpression then, SymbolicExpression otherwise) {
    myId = id;
    myCondition = condition;
    myThen = then;
    myElse = otherwise;
  }

  @Override
  public int getId() {
    return myId.getId();
  }

  @Override
  public SymbolicExpression getCondition() {
    return myCondition;
  }

  @Override
  public SymbolicExpression getThenSymbolicExpression() {
    return myThen;
  }

  @Override
  public SymbolicExpression getElseSymbolicExpression() {
    return myElse;
  }

  @Override
  public List<? extends SymbolicExpression> getChildren() {
    // This order fixes the stored order, because deserialize takes entry 0 as the condition, 1 as
    // the then part and 2 as the else part. List.of throws NullPointerException if any of the
    // three parts is null.
    return List.of(myCondition, myThen, myElse);
  }

  @Override
  public SymbolicExpressionSerializationHelper<PhiSymbolicExpressionImpl> getSerializationHelper() {
    return PhiSymbolicExpressionSerializationHelper.INSTANCE;
  }

  /** Writes the id, then the ids of the condition, the then and the else expression. */
  public static class PhiSymbolicExpressionSerializationHelper implements SymbolicExpressionSerializationHelper<PhiSymbolicExpressionImpl> {
    public static final PhiSymbolicExpressionSerializationHelper INSTANCE = new PhiSymbolicExpressionSerializationHelper();

    @Override
    public void serialize(PhiSymbolicExpressionImpl expression, StubOutputStream outputStream) throws IOException {
      // The children's ids come before the attributes, which is the order deserialize reads them
      // in.
      SymbolicExpressionSerializationHelper.writeIdAndChildren(expression, outputStream);
      SymbolicExpressionSerializationHelper.writeAttributes(expression, outputStream);
    }

    @Override
    public PhiSymbolicExpressionImpl deserialize(StubInputStream inputStream, Map<Integer, SymbolicExpression> id2SymbolicExpression)
      throws IOException {
      IdSupplier id = SymbolicExpressionSerializationHelper.readId(inputStream);
      // The count 3 matches the three child ids that writeIdAndChildren wrote; an id not yet read
      // gives null in that place.
      List<SymbolicExpression> c = SymbolicExpressionSerializationHelper.readChildren(inputStream, id2SymbolicExpression, 3);
      return SymbolicExpressionSerializationHelper.readAttributes(inputStream, new PhiSymbolicExpressionImpl(id, c.get(0), c.get(1), c.get(2)));
    }
  }
}
