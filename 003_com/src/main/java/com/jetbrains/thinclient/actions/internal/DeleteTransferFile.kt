/*
 * Deletes the given file when called from a coroutine; the delete result is discarded.
 */
package com.jetbrains.thinclient.actions.internal

import java.io.File

internal class DeleteTransferFile(private val file: File) {

    @Suppress("RedundantSuspendModifier")
    suspend operator fun invoke() {
        file.delete()
    }
}
