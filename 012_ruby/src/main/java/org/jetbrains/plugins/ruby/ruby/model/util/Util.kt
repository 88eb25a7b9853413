package org.jetbrains.plugins.ruby.ruby.model.util

import com.intellij.openapi.util.registry.Registry

/** Whether classes, modules and constants go through the symbol model (declarations and symbol references) rather than the older references. */
fun isRubyModellingV2(): Boolean = Registry.`is`("ruby.completion.classes.constants.modules.v2", true)
