package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

/** {@code autoload :Name, "path"}: the constant's name and the file that defines it, as evaluated strings. */
public class RubyAutoLoadCallType extends RubyEvalCallType {
  public RubyAutoLoadCallType(String commandName) {
    super(commandName);
  }

  /**
   * Unlike a plain evaluated call, this is kept in the stubs.
   */
  @Override
  public boolean isPersistent() {
    return true;
  }
}
