// Stand-in for the host platform: the name of a telemetry scope, under which its tracer is registered.
package com.intellij.platform.diagnostic.telemetry

class Scope(val name: String, val parent: Scope? = null) {
  override fun toString(): String = if (parent == null) name else "$parent.$name"
}
