package com.jetbrains.rdserver.portForwarding.utils

import com.intellij.openapi.diagnostic.logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.util.concurrent.TimeUnit

/** Asks `lsof` which processes have a TCP port open. */
object LsofInfoUtil {
  private val LOG = logger<LsofInfoUtil>()

  /** The ids of the processes using [port]; none when `lsof` is missing or fails. */
  suspend fun getPidsUsingPort(port: Int): List<Int> = withContext(Dispatchers.IO) {
    try {
      // `-t` prints bare process ids, one per line, and `-i TCP:port` limits the listing to that
      // TCP port.
      val process = ProcessBuilder("lsof", "-t", "-i", "TCP:$port").redirectErrorStream(false).start()
      // The whole output is read before waiting, so the timeout counts only once lsof has closed
      // its output.
      val output = process.inputStream.bufferedReader().readText()
      if (!process.waitFor(10, TimeUnit.SECONDS)) process.destroyForcibly()
      // Lines that are not numbers are skipped, and an id listed twice counts once. Empty output
      // gives an empty list.
      output.lineSequence().mapNotNull { it.trim().toIntOrNull() }.distinct().toList()
    }
    catch (e: IOException) {
      LOG.info("lsof is not available: ${e.message}")
      emptyList()
    }
  }
}
