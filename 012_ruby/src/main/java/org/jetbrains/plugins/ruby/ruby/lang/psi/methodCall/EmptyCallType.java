package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;

/**
 * A call type that only marks calls of its command: it reads no data from them; persistent ones are kept in the stubs.
 */
public class EmptyCallType extends RubyCallTypeBase<Void> {
  private final boolean myPersistent;

  public EmptyCallType(String commandName) {
    // Not persistent unless asked, so these calls stay out of the stubs.
    this(commandName, false);
  }

  public EmptyCallType(String commandName, boolean persistent) {
    super(commandName);
    myPersistent = persistent;
  }

  @Override
  public Void getCallData(RPossibleCall call) {
    // Always null: there is nothing to store.
    return null;
  }

  @Override
  public boolean isPersistent() {
    return myPersistent;
  }
}
