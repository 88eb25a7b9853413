/*
 * Shared include, extend and prepend call types, each compatible only with calls of its own
 * command; ALL lists them in that order.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import java.util.List;

public class RubyIncludeExtendCallTypes {
  public static final RubyIncludeExtendCallType INCLUDE_CALL = new RubyIncludeExtendCallType("include");
  public static final RubyIncludeExtendCallType EXTEND_CALL = new RubyIncludeExtendCallType("extend");
  public static final RubyIncludeExtendCallType PREPEND_CALL = new RubyIncludeExtendCallType("prepend");
  public static final List<RubyIncludeExtendCallType> ALL = List.of(INCLUDE_CALL, EXTEND_CALL, PREPEND_CALL);
}
