// Stand-in for the host platform: the id of a client of the IDE (the local user, or a remote one).
package com.intellij.codeWithMe

data class ClientId(val value: String) {
  override fun toString(): String = value

  companion object {
    /** The user working on this machine. */
    @JvmStatic
    val localId: ClientId = ClientId("Host")

    private val current = ThreadLocal<ClientId?>()

    /** The client on whose behalf the current thread works, if one was set. */
    val currentOrNull: ClientId?
      get() = current.get()

    /** Runs [action] on behalf of [clientId]. */
    fun <T> withExplicitClientId(clientId: ClientId?, action: () -> T): T {
      val previous = current.get()
      current.set(clientId)
      try {
        return action()
      }
      finally {
        current.set(previous)
      }
    }
  }
}
