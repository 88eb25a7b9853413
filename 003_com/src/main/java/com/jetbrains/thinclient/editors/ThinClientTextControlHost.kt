package com.jetbrains.thinclient.editors

import com.intellij.openapi.diagnostic.Logger

private val logger = Logger.getInstance(ThinClientTextControlHost::class.java)

/**
 * Hosts the frontend editors that show backend text controls.
 */
class ThinClientTextControlHost
