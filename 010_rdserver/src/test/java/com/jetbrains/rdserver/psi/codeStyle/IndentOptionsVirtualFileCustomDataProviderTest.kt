/*
 * Collects the first two values that IndentOptionsVirtualFileCustomDataProvider sends for one file
 * while three code style changes are published on the project's bus. The three changes target
 * another file, the file itself and no file. Each carries a distinct indent size, so the received
 * values show which changes were sent.
 */
package com.jetbrains.rdserver.psi.codeStyle

import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.project.impl.openProjectBlocking
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.codeStyle.CodeStyleSettings
import com.intellij.psi.codeStyle.CodeStyleSettingsChangeEvent
import com.intellij.psi.codeStyle.CodeStyleSettingsListener
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.DataInputStream
import java.nio.file.Files
import java.nio.file.Path

class IndentOptionsVirtualFileCustomDataProviderTest {
  @Test
  fun `a code style change for the file or for all files sends its indent options, one for another file does not`(@TempDir dir: Path) = runBlocking {
    ApplicationImpl.boot()
    val project = openProjectBlocking(dir)
    val file = LocalFileSystem.getInstance().findFileByPath(Files.writeString(dir.resolve("a.rb"), "").toString())!!
    val other = LocalFileSystem.getInstance().findFileByPath(Files.writeString(dir.resolve("b.rb"), "").toString())!!
    // Collection starts in a child coroutine. take(2) ends it after two values, and withTimeout
    // fails it if fewer arrive within ten seconds.
    val values = async { withTimeout(10_000) { IndentOptionsVirtualFileCustomDataProvider().getValues(project, file).take(2).toList() } }
    delay(300) // the flow subscribes to the project's bus when collected
    val publisher = project.messageBus.syncPublisher(CodeStyleSettingsListener.TOPIC)
    // Traced: the change for other with 3 is skipped, the one for file sends 2, and the one with
    // no target sends 8, so the values are 2 and 8 in that order.
    for ((target, indent) in listOf(other to 3, file to 2, null to 8)) {
      val settings = CodeStyleSettings().apply { indentOptions.INDENT_SIZE = indent }
      publisher.codeStyleSettingsChanged(CodeStyleSettingsChangeEvent(project, target, settings))
    }
    // The first four bytes of each value are read as a big-endian int, the indent size.
    assertEquals(listOf(2, 8), values.await().map { DataInputStream(it.inputStream()).readInt() })
  }
}
