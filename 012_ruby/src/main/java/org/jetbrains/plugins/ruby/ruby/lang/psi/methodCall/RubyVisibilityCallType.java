package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;

/**
 * The call type of {@code private}, {@code protected} and {@code public}: the visibility it gives.
 */
public interface RubyVisibilityCallType {
  /**
   * Fixed for the call type, not worked out per call.
   */
  Visibility getVisibility();
}
