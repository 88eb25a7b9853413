package com.jetbrains.thinclient.lifetime

/** What came of asking to connect through a link. */
interface ConnectionResponse

/** A backend was found: [run] starts collecting what the session needs, under [sessionId]. */
interface ConnectionInfoCollector : ConnectionResponse {
  /**
   * Names the session that the collected data belongs to.
   */
  val sessionId: String

  suspend fun run()
}

/** The link could not be followed. */
object ConnectionFailed : ConnectionResponse

/** No backend answers behind the link. */
object LinkUnavailable : ConnectionResponse

/** This client's build cannot work with the backend's. */
class IncompatibleVersion(private val clientBuild: String, private val serverBuild: String) : ConnectionResponse {
  /**
   * Both builds are kept as given so they can be shown side by side.
   */
  fun clientBuild(): String = clientBuild

  fun serverBuild(): String = serverBuild
}
