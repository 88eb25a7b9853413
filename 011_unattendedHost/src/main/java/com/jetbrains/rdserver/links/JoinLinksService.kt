package com.jetbrains.rdserver.links

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service

/** Holds the links a client joins this backend by, once the unattended starter has made them. */
@Service(Service.Level.APP)
class JoinLinksService {
  companion object {
    fun getInstance(): JoinLinksService = service()
  }

  @Volatile
  var httpLink: String? = null
    private set

  @Volatile
  var gatewayLink: String? = null
    private set

  /**
   * The setters are private, so this is the only place the links change; httpLink is written
   * first.
   */
  fun setJoinLinks(httpLink: String, gatewayLink: String) {
    this.httpLink = httpLink
    this.gatewayLink = gatewayLink
  }
}
