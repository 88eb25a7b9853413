/*
 * Renders an FQN for display, recursively rewriting singleton-class segments through callerFQN.
 */
@file:JvmName("UtilKt")

package org.jetbrains.plugins.ruby.ruby.model.impl

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN

fun FQN.humanize(): String {
  if (!fullPath.contains("\$\$SINGLETON\$\$")) {
    return fullPath
  }

  // A singleton segment itself becomes #<Class:...> wrapped around its humanized caller.
  if (shortName == "\$\$SINGLETON\$\$") {
    return "#<Class:" + callerFQN.humanize() + ">"
  }
  else {
    return callerFQN.humanize() + "::" + shortName
  }
}
