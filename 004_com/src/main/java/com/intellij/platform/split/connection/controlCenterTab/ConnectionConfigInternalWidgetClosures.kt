/*
 * Holds the function objects the connection-settings tab uses. Two validators pass typed text
 * straight to the tab's intValueTextBoxValidationRule. A suspend updater samples the traffic meter
 * of the current client session's wire and writes its rates into the model's transport-speed
 * property.
 */
package com.intellij.platform.split.connection.controlCenterTab

import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.util.application
import com.jetbrains.rd.ui.bedsl.dsl.util.ValidationCheckResult
import kotlinx.coroutines.CoroutineScope

/** Checks a ping delay typed in the tab. */
internal class ConnectionConfigInternalWidgetTabCreatePingRowClosure4x1(private val tab: ConnectionConfigInternalWidgetTab) :
  (String) -> ValidationCheckResult {
  override fun invoke(value: String): ValidationCheckResult = tab.intValueTextBoxValidationRule(value)
}

/** Checks a connection setting typed in the tab. */
internal class ConnectionConfigInternalWidgetTabAddConnectionConfigPropertyClosure2x1(private val tab: ConnectionConfigInternalWidgetTab) :
  (String) -> ValidationCheckResult {
  /**
   * Uses the same rule as the ping validator, so both fields accept exactly the same text.
   */
  override fun invoke(value: String): ValidationCheckResult = tab.intValueTextBoxValidationRule(value)
}

/** Shows the current wire's receive and send rates. */
internal class ConnectionConfigInternalWidgetModelStartWireStatsUpdaterClosure1x1(private val model: ConnectionConfigInternalWidgetModel) :
  suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val clientId = ClientSessionsUtil.getCurrentSession(application).clientId
    // If there is no wire entry for this client, no connection or no model, the update ends
    // silently and the previously shown text stays.
    val meter = model.getWireStorage().findEntry(clientId)?.connection()?.model()?.trafficMeter ?: return
    meter.sample()
    // The text shows whole bytes per second in each direction, with receive first.
    model.getTransportSpeedStateProperty().set("in ${meter.receiveRate} B/s, out ${meter.sendRate} B/s")
  }
}
