package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

/** {@code autoload_under "dir" do ... end}: the directory the autoloads of its block are found under. */
public class RubyAutoLoadUnderCallType extends RubyAutoLoadCallType {
  /**
   * Same data and persistence as autoload; only the command differs.
   */
  public RubyAutoLoadUnderCallType(String commandName) {
    super(commandName);
  }
}
