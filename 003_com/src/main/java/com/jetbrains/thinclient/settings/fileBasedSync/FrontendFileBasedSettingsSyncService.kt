package com.jetbrains.thinclient.settings.fileBasedSync

import com.intellij.openapi.components.Service

/**
 * The frontend's synchronisation of file-based settings with the backend; it exists only in a frontend process,
 * so once it has been created the process is a thin client.
 */
@Service
class FrontendFileBasedSettingsSyncService {
  init {
    // Set when the instance is built and never reset, so the flag stays true for the process.
    initialized = true
  }

  companion object {
    @Volatile
    private var initialized = false

    fun isInitialized(): Boolean = initialized
  }
}
