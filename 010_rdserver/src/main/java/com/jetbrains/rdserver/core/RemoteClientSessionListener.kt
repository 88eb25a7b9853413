package com.jetbrains.rdserver.core

import com.jetbrains.rd.util.lifetime.LifetimeDefinition

/** Hears a remote client's sessions come up: told before a project session is initialized, and once it is. */
interface RemoteClientSessionListener {
  fun beforeProjectSessionInitialized(lifetime: LifetimeDefinition, session: RemoteProjectSessionImpl)

  /**
   * This call is optional and its default does nothing; every listener must implement the call
   * made before initialization.
   */
  fun projectSessionInitialized(lifetime: LifetimeDefinition, session: RemoteProjectSessionImpl) {}
}
