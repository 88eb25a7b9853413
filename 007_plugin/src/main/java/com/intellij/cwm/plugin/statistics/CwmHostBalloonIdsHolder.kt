/*
 * Supplies the statistics balloon-ID registry with every value string declared in
 * CWMHostNotifications.DisplayId.
 */
package com.intellij.cwm.plugin.statistics

import com.intellij.cwm.plugin.ui.CWMHostNotifications
import com.intellij.internal.statistic.collectors.fus.ui.BalloonIdsHolder

internal class CwmHostBalloonIdsHolder : BalloonIdsHolder {
    override fun getBalloonIds(): List<String> {
        // Derived from the enum, so a newly added DisplayId entry is reported without editing this
        // method.
        return CWMHostNotifications.DisplayId.values().map { it.value }
    }
}
