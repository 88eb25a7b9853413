// Stand-in for the host platform: the id of a client of the IDE (the local user, or a remote one).
package com.intellij.codeWithMe

data class ClientId(val value: String) {
  override fun toString(): String = value

  companion object {
    /** The user working on this machine. */
    @JvmStatic
    val localId: ClientId = ClientId("Host")

    private val currentId = ThreadLocal<ClientId?>()

    /** The client the calling code works for: the one set for this thread, else the local user. */
    @JvmStatic
    val current: ClientId
      get() = currentId.get() ?: localId

    /** Whether the calling code works for the local user. */
    @JvmStatic
    val isCurrentlyUnderLocalId: Boolean
      get() = current == localId

    /** The client on whose behalf the current thread works, if one was set. */
    @JvmStatic
    val currentOrNull: ClientId?
      get() = currentId.get()

    /** The calling code's client as coroutine context. */
    fun coroutineContext(): kotlin.coroutines.CoroutineContext = current.asContextElement()

    /** The runnable, run later on behalf of the client that is current now. */
    @JvmStatic
    fun decorateRunnable(runnable: Runnable): Runnable {
      val clientId = current
      return Runnable { withClientId(clientId) { runnable.run() } }
    }

    /** Runs [action] on behalf of [clientId]. */
    fun <T> withClientId(clientId: ClientId?, action: () -> T): T = withExplicitClientId(clientId, action)

    /** Runs [action] on behalf of [clientId]. */
    fun <T> withExplicitClientId(clientId: ClientId?, action: () -> T): T {
      val previous = currentId.get()
      currentId.set(clientId)
      try {
        return action()
      }
      finally {
        currentId.set(previous)
      }
    }
  
    /** Works on behalf of [clientId] until the returned token is finished. */
    @JvmStatic
    fun withClientId(clientId: ClientId?): com.intellij.openapi.application.AccessToken {
      val previous = currentId.get()
      currentId.set(clientId)
      return object : com.intellij.openapi.application.AccessToken() {
        override fun finish() = currentId.set(previous)
      }
    }
  }
}
