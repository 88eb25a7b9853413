package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import org.jetbrains.annotations.NotNull;

/** A call that defines a class or a module ({@code Struct.new}, {@code Module.new}, ...), shown as its anonymous name. */
public abstract class ClassModuleCallType extends AnonymousDefiningCallType {
  private final String myAnonymousName;

  /**
   * The anonymous name is used only for display; the indexed name comes from getCallData.
   */
  protected ClassModuleCallType(@NotNull String commandName, @NotNull String anonymousName) {
    super(commandName);
    myAnonymousName = anonymousName;
  }

  /** How a definition of this kind with no constant name is shown, e.g. {@code anonymous Struct}. */
  public @NotNull String getAnonymousName() {
    return myAnonymousName;
  }

  /** True when the call defines a class, false for a module. */
  protected boolean isClass() {
    // A class by default. Types that define modules override this to return false.
    return true;
  }
}
