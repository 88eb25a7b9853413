/*
 * Holds a method call that is not resolved yet: an id from an IdSupplier, a name, an optional
 * receiver, the constant and block-given flags, and the arguments. Each argument carries its kind,
 * an optional key name and an expression. getChildren exposes the receiver and the argument
 * expressions. The nested helper writes the fields in a fixed order and reads them back in the
 * same order, looking up the receiver and each argument expression by id in the map of expressions
 * already read. Attributes are written last and are set on the new call after it is built.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;

public class SymbolicCallImpl extends SymbolicCall {
  private final IdSupplier myId;
  /**
   * The list is stored as passed in, without a copy, and getArguments returns it as is.
   */
  private final List<SymbolicArgumentInfo> myArguments;
  private final String myName;
  /**
   * Null when the call has no receiver; both getChildren and serialize test for this.
   */
  private final SymbolicExpression myReceiver;
  private final boolean myIsConstant;
  private final boolean myIsBlockGiven;

  public SymbolicCallImpl(@NotNull IdSupplier id,
                          @NotNull List<SymbolicArgumentInfo> arguments,
                          String name,
                          SymbolicExpression receiver,
                          boolean isConstant,
                          boolean isBlockGiven) {
    myId = id;
    myArguments = arguments;
    myName = name;
    myReceiver = receiver;
    myIsConstant = isConstant;
    myIsBlockGiven = isBlockGiven;
  }

  @Override
  public List<SymbolicArgumentInfo> getArguments() {
    return myArguments;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public SymbolicExpression getReceiver() {
    return myReceiver;
  }

  @Override
  public boolean isConstant() {
    return myIsConstant;
  }

  @Override
  public boolean isBlockGiven() {
    return myIsBlockGiven;
  }

  @Override
  public int getId() {
    return myId.getId();
  }

  @Override
  public List<? extends SymbolicExpression> getChildren() {
    // The receiver, when there is one, then the arguments' expressions.
    List<SymbolicExpression> children = new ArrayList<>();
    // For r.f(a, b) the children are [r, a, b]; without a receiver they are [a, b].
    if (myReceiver != null) children.add(myReceiver);
    for (SymbolicArgumentInfo argument : myArguments) children.add(argument.getExpression());
    return children;
  }

  @Override
  public SymbolicExpressionSerializationHelper<SymbolicCallImpl> getSerializationHelper() {
    return SymbolicCallSerializationHelper.INSTANCE;
  }

  /** Writes the id, name, receiver id (if any), the flags, and each argument's kind, key name and expression id. */
  public static class SymbolicCallSerializationHelper implements SymbolicExpressionSerializationHelper<SymbolicCallImpl> {
    public static final SymbolicCallSerializationHelper INSTANCE = new SymbolicCallSerializationHelper();

    @Override
    public void serialize(SymbolicCallImpl expression, StubOutputStream outputStream) throws IOException {
      outputStream.writeVarInt(expression.getId());
      outputStream.writeName(expression.getName());
      // A flag is written before the receiver id so that deserialize knows whether to read one; a
      // missing receiver writes only false.
      outputStream.writeBoolean(expression.getReceiver() != null);
      if (expression.getReceiver() != null) outputStream.writeVarInt(expression.getReceiver().getId());
      outputStream.writeBoolean(expression.isConstant());
      outputStream.writeBoolean(expression.isBlockGiven());
      outputStream.writeVarInt(expression.getArguments().size());
      for (SymbolicArgumentInfo argument : expression.getArguments()) {
        // The kind is stored by its enum ordinal, so reordering or inserting ArgumentInfo.Type
        // constants changes how stored data reads back.
        outputStream.writeVarInt(argument.getType().ordinal());
        outputStream.writeName(argument.getKeyName());
        outputStream.writeVarInt(argument.getExpression().getId());
      }
      SymbolicExpressionSerializationHelper.writeAttributes(expression, outputStream);
    }

    @Override
    public SymbolicCallImpl deserialize(StubInputStream inputStream, Map<Integer, SymbolicExpression> id2SymbolicExpression) throws IOException {
      IdSupplier id = SymbolicExpressionSerializationHelper.readId(inputStream);
      String name = inputStream.readNameString();
      // Reads the flag that serialize wrote; when it is false, the receiver stays null and no id
      // is read.
      SymbolicExpression receiver = inputStream.readBoolean() ? SymbolicExpressionSerializationHelper.readChild(inputStream, id2SymbolicExpression) : null;
      boolean isConstant = inputStream.readBoolean();
      boolean isBlockGiven = inputStream.readBoolean();
      List<SymbolicArgumentInfo> arguments = new ArrayList<>();
      // Counts down from the stored argument count; a count of 0 leaves the list empty.
      for (int i = inputStream.readVarInt(); i > 0; i--) {
        // Java evaluates constructor arguments left to right, so the kind ordinal, the key name
        // and the expression id are read in the same order they were written.
        arguments.add(new SymbolicArgumentInfo(ArgumentInfo.Type.values()[inputStream.readVarInt()], inputStream.readNameString(), SymbolicExpressionSerializationHelper.readChild(inputStream, id2SymbolicExpression)));
      }
      // The attributes follow the arguments in the stream, so they are read last and set on the
      // finished call.
      return SymbolicExpressionSerializationHelper.readAttributes(inputStream, new SymbolicCallImpl(id, arguments, name, receiver, isConstant, isBlockGiven));
    }
  }
}
