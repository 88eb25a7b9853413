/*
 * Creates a test file of the configured size through FileTransferSimulation and returns that file.
 */
package com.jetbrains.thinclient.actions.internal

import com.jetbrains.rd.platform.codeWithMe.demo.FileTransferSimulation
import java.io.File

internal class GenerateTransferFile(private val fileSize: Long) {

    /**
     * The body never suspends, so the warning is suppressed.
     */
    @Suppress("RedundantSuspendModifier")
    suspend operator fun invoke(): File =
        FileTransferSimulation.generateTestFile(fileSize)
}
