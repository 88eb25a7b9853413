/*
 * For each user in the shared properties, raises the telephony users counter while that user is
 * joined to a call and lowers it when that stretch ends.
 */
package com.intellij.cwm.plugin.following

import com.jetbrains.rd.util.reactive.whenTrue
import kotlinx.coroutines.CoroutineScope

internal class LocalFollowMeManagerClosure(private val manager: LocalFollowMeManager) : suspend (CoroutineScope) -> Unit {

    // Keeps the telephony users counter in step with the users that are joined to a call
    override suspend fun invoke(scope: CoroutineScope) {
        // Nested views take their lifetimes from the service lifetime, so they stop with it.
        manager.commonFollowMeManager.userProperties.view(manager.serviceLifetime) { userPropertiesLifetime, entry ->
            entry.value.telephonyProperty.view(userPropertiesLifetime) { telephonyPropertiesLifetime, telephonyProperties ->
                telephonyProperties?.isJoinedToCall?.whenTrue(telephonyPropertiesLifetime) {
                    val telephonyUsersCounter = manager.commonFollowMeManager.telephonyUsersCounter
                    // The counter must already hold a value, since valueOrNull!! throws when it is
                    // unset; with 2 joined, a third joining makes 3.
                    telephonyUsersCounter.set(telephonyUsersCounter.valueOrNull!! + 1)
                    // The decrement runs when the joined stretch ends, pairing it with the
                    // increment above.
                    it.onTermination {
                        val counter = manager.commonFollowMeManager.telephonyUsersCounter
                        counter.set(counter.valueOrNull!! - 1)
                    }
                }
            }
        }
    }
}
