package com.intellij.cwm.connection

import com.intellij.cwm.plugin.common.connection.GuestTerminationReasonsData
import com.jetbrains.codeWithMe.model.GuestTerminationReason
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class TerminationActionFlowTest {
  @Test
  fun eachTerminationReasonBecomesAnActionWithItsMessage() = runBlocking {
    val reasons = flowOf(GuestTerminationReasonsData(GuestTerminationReason.KICKED_BY_HOST, "removed by the host"),
                         GuestTerminationReasonsData(GuestTerminationReason.HOST_EXIT, "host closed"))
    assertEquals(listOf("removed by the host", "host closed"), TerminationActionFlow(reasons).toList().map { it.message })
  }
}
