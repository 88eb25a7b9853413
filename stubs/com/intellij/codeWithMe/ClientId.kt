// Stand-in for the host platform: the id of a client of the IDE (the local user, or a remote one).
package com.intellij.codeWithMe

data class ClientId(val value: String) {
  override fun toString(): String = value

  companion object {
    /** The user working on this machine. */
    @JvmStatic
    val localId: ClientId = ClientId("Host")
  }
}
