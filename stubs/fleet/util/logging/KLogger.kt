// Stand-in for the fleet framework: a logger whose messages are built only when their level is on.
package fleet.util.logging

import com.intellij.openapi.diagnostic.Logger

class KLogger(@PublishedApi internal val logger: Logger) {
  inline fun trace(message: () -> Any?) {
    if (logger.isTraceEnabled) logger.trace(message().toString())
  }

  inline fun warn(t: Throwable, message: () -> Any?) = logger.warn(message().toString(), t)
}
