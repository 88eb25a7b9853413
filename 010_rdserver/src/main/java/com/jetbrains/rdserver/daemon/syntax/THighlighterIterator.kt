package com.jetbrains.rdserver.daemon.syntax

import com.intellij.openapi.editor.colors.TextAttributesKey

/** Walks highlighted ranges in order of their start: the current one's range, style keys and value, until the end. */
interface THighlighterIterator<T> {
  val start: Int
  val end: Int
  val textAttributesKeys: Array<TextAttributesKey>?
  val current: T

  /**
   * The current range and value are read only while this returns false.
   */
  fun atEnd(): Boolean

  fun advance()

  /** Releases what the iterator holds. */
  fun dispose()
}
