/*
 * Host OS categories matched by case-insensitive, unanchored regexes, so "x86_64-linux" matches
 * LINUX. UNKNOWN's anchored pattern cannot match an OS name.
 */
package org.jetbrains.plugins.ruby.statistic

import kotlin.text.Regex
import kotlin.text.RegexOption

internal enum class HostOS(val pattern: Regex) {
  WINDOWS(Regex("mswin|mingw|cygwin|msys", RegexOption.IGNORE_CASE)),
  LINUX(Regex("linux", RegexOption.IGNORE_CASE)),
  MACOS(Regex("darwin", RegexOption.IGNORE_CASE)),
  BSD(Regex("bsd", RegexOption.IGNORE_CASE)),
  UNKNOWN(Regex("^$"))
}
