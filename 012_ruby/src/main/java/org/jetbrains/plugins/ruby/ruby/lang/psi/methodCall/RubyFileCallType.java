package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

/** {@code require "name"}, {@code load "file.rb"} and the like: the files they name, as evaluated strings (kept in stubs). */
public class RubyFileCallType extends RubyEvalCallType {
  public RubyFileCallType(String commandName) {
    super(commandName);
  }

  /** The path prefix the named files are looked up under (e.g. {@code "rspec/"}), or null for none. */
  public String getPrefix() {
    return null;
  }

  /** Whether the call may also be written as array indexing ({@code require_x["name"]}). */
  public boolean canBeArrayIndexing() {
    return false;
  }

  @Override
  public boolean isPersistent() {
    // Persistent: stubs keep it by its unique name, so renaming it makes old stubs read back as
    // the unknown call type.
    return true;
  }
}
