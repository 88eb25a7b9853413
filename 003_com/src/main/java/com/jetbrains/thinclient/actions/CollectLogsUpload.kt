/*
 * Uploads the given file with LogUploader and returns the string it yields.
 */
package com.jetbrains.thinclient.actions

import com.intellij.ide.logsUploader.LogUploader
import java.io.File

internal class CollectLogsUpload(private val file: File) {
  suspend operator fun invoke(): String {
    return LogUploader.uploadFile(file.toPath())
  }
}
