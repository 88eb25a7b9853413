/*
 * Supplies the value of each frontend notification display id as a balloon id, unless the shared
 * companion array, also checked before backend data export, is null.
 */
package com.jetbrains.thinclient.statistics

import com.intellij.internal.statistic.collectors.fus.ui.BalloonIdsHolder
import com.jetbrains.thinclient.ui.FrontendNotificationsGroup

class FrontendBalloonIdsHolder : BalloonIdsHolder {
  override fun getBalloonIds(): List<String> = buildList {
    FrontendNotificationsGroup.DisplayId.entries.forEach { frontendNotificationId ->
      frontendBalloonIdsStrings ?: return@buildList
      add(frontendNotificationId.value)
    }
  }

  companion object {
    @JvmStatic
    var frontendBalloonIdsStrings: Array<String?>? = null

    init {
      if (frontendBalloonIdsStrings == null) {
        // Runs after the null initializer, so the array starts non-null with four null slots.
        frontendBalloonIdsStrings = arrayOfNulls(4)
      }
    }
  }
}
