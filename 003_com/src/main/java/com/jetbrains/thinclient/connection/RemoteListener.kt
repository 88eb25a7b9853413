package com.jetbrains.thinclient.connection

import com.jetbrains.codeWithMe.model.CodeWithMeConnectionExtModel
import java.util.concurrent.ConcurrentHashMap

/** The connection extension models installed on the live client sessions, one per session. */
class RemoteListener {
  private val models = ConcurrentHashMap<BackendSession, CodeWithMeConnectionExtModel>()

  /**
   * Null before install and after the session's lifetime has ended.
   */
  fun modelOf(session: BackendSession): CodeWithMeConnectionExtModel? = models[session]

  internal fun add(session: BackendSession, model: CodeWithMeConnectionExtModel) {
    models[session] = model
    // Removes only the pair added here, so a model installed later for the same session is kept.
    session.lifetime.onTermination { models.remove(session, model) }
  }

  companion object {
    /**
     * A single listener shared by all sessions. Entries are keyed by session, so sessions do not
     * clash.
     */
    val shared: RemoteListener = RemoteListener()
  }
}

/** Installs a session's connection extension model with a listener for as long as the session lives. */
internal object ConnectionExtInstaller {
  fun install(listener: RemoteListener, model: CodeWithMeConnectionExtModel, session: BackendSession) {
    listener.add(session, model)
  }
}
