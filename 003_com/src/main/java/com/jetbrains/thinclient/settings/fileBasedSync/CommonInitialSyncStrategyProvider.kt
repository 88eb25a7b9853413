/*
 * Picks the initial sync action for one settings file by comparing local and remote bytes,
 * allowing backend deletion only when the frontend sync service is not initialized.
 */
package com.jetbrains.thinclient.settings.fileBasedSync

import java.util.Arrays

/**
 * Implements a basic strategy for initial sync of settings.
 */
object CommonInitialSyncStrategyProvider : InitialSyncStrategyProvider {

  override fun getStrategy(snapshot: SettingsFileSnapshot): InitialSyncStrategy {
    val isThinClient = FrontendFileBasedSettingsSyncService.isInitialized()
    // Arrays.equals compares element by element, so two empty arrays count as equal.
    val areContentsEqual = Arrays.equals(snapshot.localContent, snapshot.remoteContent)

    return if (isThinClient) {
      if (areContentsEqual) InitialSyncStrategy.NOT_REQUIRED else InitialSyncStrategy.COPY_TO_BACKEND
    } else {
      when {
        areContentsEqual -> InitialSyncStrategy.NOT_REQUIRED
        // Reached only when contents differ, so an empty local file with non-empty remote content
        // gives DELETE_ON_BACKEND.
        snapshot.localContent.isEmpty() -> InitialSyncStrategy.DELETE_ON_BACKEND
        else -> InitialSyncStrategy.COPY_TO_BACKEND
      }
    }
  }
}
