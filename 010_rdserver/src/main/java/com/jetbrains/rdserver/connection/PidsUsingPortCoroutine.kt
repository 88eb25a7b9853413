package com.jetbrains.rdserver.connection

import com.jetbrains.rdserver.portForwarding.utils.LsofInfoUtil

internal class PidsUsingPortCoroutine(private val port: Int) {

    // Ids of the processes that have the port open, as reported by lsof
    suspend operator fun invoke(): List<Int> = LsofInfoUtil.getPidsUsingPort(port)
}
