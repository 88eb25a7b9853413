package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

import java.util.List;

import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;

/**
 * A method call whose result is not known yet: its name, receiver and arguments.
 */
public abstract class SymbolicCall extends SymbolicExpression {
  /**
   * One argument of the call.
   */
  public static final class SymbolicArgumentInfo {
    private final ArgumentInfo.Type myType;
    private final String myKeyName;
    private final SymbolicExpression myExpression;

    /**
     * @param type    the kind of parameter the argument fills (simple, splat, key, block, ...)
     * @param keyName the key of a keyword argument, null for others
     */
    public SymbolicArgumentInfo(ArgumentInfo.Type type, String keyName, SymbolicExpression expression) {
      // Nothing is checked here; keyName is null for arguments that are not keywords, as
      // documented above.
      myType = type;
      myKeyName = keyName;
      myExpression = expression;
    }

    public ArgumentInfo.Type getType() {
      return myType;
    }

    public String getKeyName() {
      return myKeyName;
    }

    public SymbolicExpression getExpression() {
      return myExpression;
    }
  }

  /**
   * The arguments in call order, each with the kind of parameter it fills; only keyword arguments
   * carry a key name.
   */
  public abstract List<SymbolicArgumentInfo> getArguments();

  public abstract String getName();

  public abstract SymbolicExpression getReceiver();

  public abstract boolean isConstant();

  public abstract boolean isBlockGiven();

  @Override
  public <T> T accept(SymbolicExpressionVisitor<T> visitor) {
    return visitor.visitSymbolicCall(this);
  }
}
