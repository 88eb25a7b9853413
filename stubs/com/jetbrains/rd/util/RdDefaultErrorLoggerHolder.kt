// Stand-in for the rd framework: the logger rd reports unexpected errors to.
package com.jetbrains.rd.util

import java.util.logging.Logger

object RdDefaultErrorLoggerHolder {
  val defaultErrorLogger: Logger = Logger.getLogger("rd")
}
