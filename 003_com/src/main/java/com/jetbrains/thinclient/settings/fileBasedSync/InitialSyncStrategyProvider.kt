package com.jetbrains.thinclient.settings.fileBasedSync

/**
 * Chooses how a settings file is synchronised the first time.
 */
interface InitialSyncStrategyProvider {
  /**
   * Both contents are given, so the choice can compare them.
   */
  fun getStrategy(snapshot: SettingsFileSnapshot): InitialSyncStrategy
}
