package com.jetbrains.rdserver.settings

import com.intellij.openapi.diagnostic.Logger

private val logger = Logger.getInstance(BackendSettingsController::class.java)

/** The backend's settings controller: no file names more of it than its logger. */
class BackendSettingsController
