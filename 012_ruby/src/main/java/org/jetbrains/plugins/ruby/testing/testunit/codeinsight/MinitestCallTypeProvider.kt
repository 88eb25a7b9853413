/*
 * Registers one call type, InflectAnAssertionCallType, with the registry it is given.
 */
package org.jetbrains.plugins.ruby.testing.testunit.codeinsight

import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeProvider
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeRegistry

class MinitestCallTypeProvider : RubyCallTypeProvider {

  override fun registerCallTypes(registry: RubyCallTypeRegistry) {
    registry.registerCallType(InflectAnAssertionCallType())
  }
}
