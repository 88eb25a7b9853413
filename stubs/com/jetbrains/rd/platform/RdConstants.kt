// Stand-in for the host platform: constants of the remote-development protocol.
package com.jetbrains.rd.platform

object RdConstants {
  /** Characters a user name shown to others may not contain: line breaks and other control characters. */
  val notAllowedNameCharactersRegex: Regex = Regex("\\p{Cntrl}")
}
