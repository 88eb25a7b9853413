/*
 * Supplies a port-forwarding suggestion for the data key named after the suggestion key. The
 * suggestion's UUID travels in the model and is also kept privately, and getData resolves it
 * against the shared sessions map on every call, so the result reflects the map's current
 * contents.
 */
package com.jetbrains.rdserver.actions.timestamps

import com.jetbrains.codeWithMe.model.SuggestionTimestampModel
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingDataKeys
import com.jetbrains.rd.platform.codeWithMe.portForwarding.Suggestion
import com.jetbrains.rdserver.actions.ActionTimestamp
import com.jetbrains.rdserver.actions.ActionTimestampKey
import com.jetbrains.rdserver.portForwarding.utils.PortForwardingSessionUtils
import java.util.UUID

class SuggestionTimestamp(suggestionId: UUID)
  : ActionTimestamp<SuggestionTimestampModel>(NAME, SuggestionTimestampModel(suggestionId)) {
  companion object {
    /**
     * Reusing the suggestion data key's name lets this timestamp answer requests for that key.
     */
    val NAME: ActionTimestampKey<SuggestionTimestamp, SuggestionTimestampModel> = ActionTimestampKey(PortForwardingDataKeys.SUGGESTION.name)
  }

  private val suggestionId = suggestionId

  override fun getData(): Suggestion? {
    // When the map holds no entry for this UUID, the lookup yields null, which the nullable return
    // type passes on to the caller.
    return PortForwardingSessionUtils.sessionsMap[suggestionId]
  }
}
