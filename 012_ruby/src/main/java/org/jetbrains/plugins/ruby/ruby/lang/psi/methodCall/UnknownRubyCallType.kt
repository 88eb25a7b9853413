package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall

/** The call type of a call no provider knows: it carries no data and contributes nothing. */
object UnknownRubyCallType : RubyCallTypeBase<Any?>("") {
  /**
   * Null for every call, so calls of this type carry no data.
   */
  override fun getCallData(call: RPossibleCall?): Any? = null
}
