package com.jetbrains.rdserver.actions

import com.jetbrains.rd.ide.model.ActionTimestampModel

/**
 * Represents the result of an attempt to upgrade a timestamp.
 *
 * It can be one of the following:
 * - [Success]: Indicates the timestamp was successfully upgraded.
 * - [Failure]: Indicates that the upgrade failed, with a failure message.
 * - [RetryRequest]: Indicates that the upgrade should be retried, with a message.
 */
sealed class TimestampUpgradeResult {
  /**
   * Indicates a failed attempt to upgrade a timestamp.
   *
   * @property message A description of why the upgrade failed.
   */
  class Failure(val message: String) : TimestampUpgradeResult()

  /**
   * Represents a successful upgrade of a timestamp.
   *
   * @param T The timestamp model type (which extends [ActionTimestampModel]).
   * @property timestamp The upgraded [ActionTimestamp].
   */
  class Success<T : ActionTimestampModel?>(val timestamp: ActionTimestamp<T>) : TimestampUpgradeResult()

  /**
   * A result indicating that the timestamp upgrade should be retried.
   *
   * @property message A description of why a retry is requested.
   */
  class RetryRequest(val message: String) : TimestampUpgradeResult()

  companion object {
    private var upgraded = false

    init {
      // Re-applies the flag when it is already set.
      if (isUpgraded()) {
        setUpgraded(true)
      }
    }

    @JvmStatic
    fun setUpgraded(value: Boolean) {
      upgraded = value
    }

    @JvmStatic
    fun isUpgraded(): Boolean = upgraded

    /**
     * @return `true` if the flag is not set, `false` otherwise.
     */
    @JvmStatic
    fun isPending(): Boolean = !isUpgraded()
  }
}
