package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions;

import java.util.List;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArrayIndexing;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RPossibleCallImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RArrayIndexingStub;

/** An index call ({@code a[1]}), read from its stub; the indexes stand in the tree. */
public class RArrayIndexingImpl extends RPossibleCallImpl implements RArrayIndexing {
  /**
   * Call data is answered from this stub.
   */
  public RArrayIndexingImpl(RArrayIndexingStub stub) {
    super(stub);
  }

  @Override
  public List<RPsiElement> getIndexes() {
    // Always empty: the indexes are not available from the stub.
    return List.of();
  }
}
