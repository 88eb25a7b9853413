package org.jetbrains.plugins.ruby.rails.codeInsight;

import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.EmptyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;

/** The call types of Rails' class-level DSL. */
public final class RailsCallTypeProvider {
  /** {@code class_methods do ... end} of a concern: its block defines class methods of the including class. */
  public static final RubyCallType<Void> CLASS_METHODS_CALL = new EmptyCallType("class_methods", true);
}
