package com.jetbrains.thinclient.settings.fileBasedSync

/**
 * What the first synchronisation of a settings file does with the frontend's copy.
 */
enum class InitialSyncStrategy {
  NOT_REQUIRED,
  COPY_TO_BACKEND,
  DELETE_ON_BACKEND
}
