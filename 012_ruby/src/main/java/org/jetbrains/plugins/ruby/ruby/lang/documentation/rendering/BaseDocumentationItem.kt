/*
 * Keeps its own growable copy of the given lines, so addLine appends without touching the caller's
 * list. get throws for indexes outside 0 until getLinesNumber().
 */
package org.jetbrains.plugins.ruby.ruby.lang.documentation.rendering

abstract class BaseDocumentationItem @JvmOverloads constructor(lines: List<String> = emptyList()) : RenderedDocumentationItem {
  private val lines: MutableList<String> = lines.toMutableList()

  protected fun getLines(): List<String> = lines

  override fun addLine(line: String) {
    lines.add(line)
  }

  final override fun getLinesNumber(): Int = lines.size

  operator fun get(index: Int): String = lines[index]
}
