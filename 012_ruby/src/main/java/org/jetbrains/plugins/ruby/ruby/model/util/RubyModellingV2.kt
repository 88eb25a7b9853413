@file:JvmName("UtilKt")
package org.jetbrains.plugins.ruby.ruby.model.util

import com.intellij.openapi.util.registry.Registry

/**
 * Whether the second Ruby symbol model is on: its own declarations and references then stand in for the first
 * model's constant references. Off unless the registry key turns it on.
 */
fun isRubyModellingV2(): Boolean = Registry.`is`("ruby.modelling.v2", false)
