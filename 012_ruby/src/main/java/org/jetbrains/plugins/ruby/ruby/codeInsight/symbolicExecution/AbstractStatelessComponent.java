package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import java.util.Collection;

/**
 * A context component that keeps no facts of its own: one instance serves every copy and join of the context.
 */
public abstract class AbstractStatelessComponent implements SymbolicContextComponent {
  @Override
  public SymbolicContextComponent copy() {
    // Every copy and join shares this one instance, so a subclass that keeps mutable fields would
    // share them across paths.
    return this;
  }

  @Override
  public SymbolicContextComponent join(SymbolicContextComponent another) {
    return this;
  }

  /**
   * With no facts there is nothing to carry over to merged expressions.
   */
  @Override
  public void processNewMergedSymbolicExpressions(SymbolicContextComponent left,
                                                  SymbolicContextComponent right,
                                                  Collection<MergedSymbolicExpressionInfo> infoList) {
  }
}
