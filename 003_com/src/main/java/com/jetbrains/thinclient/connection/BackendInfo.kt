package com.jetbrains.thinclient.connection

/** The version of the backend this client is connected to, once a session has told it. */
object BackendInfo {
  @Volatile
  private var version: String? = null

  fun setBackendVersion(value: String?) {
    version = value
  }

  /**
   * Throws until setBackendVersion has been given a non-null value. Setting null makes it throw
   * again.
   */
  fun currentBackendVersion(): String = version ?: throw IllegalStateException("No backend version known")
}
