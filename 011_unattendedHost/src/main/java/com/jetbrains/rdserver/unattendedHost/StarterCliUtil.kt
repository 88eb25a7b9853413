package com.jetbrains.rdserver.unattendedHost

import com.intellij.ide.CliResult
import org.apache.commons.cli.HelpFormatter
import org.apache.commons.cli.Options
import java.io.PrintWriter
import java.io.StringWriter
import java.net.InetAddress

/** A command-line value, with the warning to show when it was not given and had to be guessed. */
internal data class OptionWithError(val value: String, val error: String? = null)

/** Prints [message] and the usage of [options] to the error stream; the command ends with exit code 1. */
internal fun printHelpAndExitWithError(message: String, options: Options): CliResult {
  val usage = StringWriter()
  /**
   * Wraps at 100 columns, pads options by 2 and descriptions by 4, prints no footer, and builds
   * the usage line from the options.
   */
  PrintWriter(usage).use { HelpFormatter().printHelp(it, 100, UnattendedHostStarter.cliPrefix, message, options, 2, 4, null, true) }
  System.err.println(usage)
  return CliResult(1, message)
}

/** Prints the links a client joins this backend by, then the warnings about guessed values, in a frame. */
internal fun prettyPrintLinks(tcpLink: String, httpLink: String?, gatewayLink: String?, warnings: List<String>) {
  val lines = listOfNotNull(tcpLink, httpLink, gatewayLink) + warnings
  // Four stars wider than the longest line, e.g. a 20-character line gives a 24-star rule. tcpLink
  // is never null, so the list is never empty and the 0 is only a guard.
  val rule = "*".repeat((lines.maxOfOrNull { it.length } ?: 0) + 4)
  println(rule)
  for (line in lines) println("* $line")
  println(rule)
}

/** This machine's host name, as a client reaches it over SSH. */
internal fun getSshHostAddress(): String {
  val hostName = InetAddress.getLocalHost().hostName
  // A blank host name fails with IllegalStateException instead of producing an unusable address.
  check(hostName.isNotBlank()) { "This machine has no host name" }
  return hostName
}

/** The user the backend runs as, to log in as over SSH. */
internal fun getUserName(): String = checkNotNull(System.getProperty("user.name")?.takeIf { it.isNotBlank() }) { "The user name is unknown" }
