/*
 * Asks the FileTransferSimulationApi instance to start a simulated transfer for the stored file
 * name and size.
 */
package com.jetbrains.thinclient.actions.internal

import com.jetbrains.rd.platform.codeWithMe.demo.FileTransferSimulationApi

internal class LaunchTransferRequest(
    private val fileName: String,
    private val fileSize: Long
) {

    suspend operator fun invoke() {
        // The instance is looked up on every call rather than held in a field.
        val api = FileTransferSimulationApi.getInstance()
        api.launchTransfer(
            false,
            fileName,
            fileSize
        )
    }
}
