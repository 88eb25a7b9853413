// Stand-in for the rd platform: an open accumulating session; closing the token closes the session.
package com.jetbrains.rd.ide.requests

class PatchSessionToken(val session: PatchSession, private val onClose: () -> Unit) : AutoCloseable {
  override fun close() = onClose()
}
