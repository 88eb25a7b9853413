/*
 * Names the two kinds of Rails engine that the usage statistics report.
 */
package org.jetbrains.plugins.ruby.rails.statistics

internal enum class EngineType {
  MOUNTABLE,
  NON_MOUNTABLE,
}
