package com.jetbrains.rdserver.daemon.syntax

import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.editor.markup.RangeHighlighter
import com.jetbrains.rd.platform.util.userData

var RangeHighlighter.textAttributesKeys by userData<RangeHighlighter, Array<TextAttributesKey>>()
/**
 * Calculates the difference between two sequences of the dynamic size and corresponding keys sequences.
 * The returned lists represent the removed (old) and added (new) elements.
 * The complexity is linear in the length of the higher sequence and doesn't depend on the expected difference size.
 *
 * Note that result is not minimal: elements that don't match exactly are reported in both lists.
 */
fun<TOld, TNew> calculateDiff(old: THighlighterIterator<TOld>, new: THighlighterIterator<TNew>): Pair<List<TOld>, List<TNew>> {
    val oldParts: MutableList<TOld> = mutableListOf()
    val newParts: MutableList<TNew> = mutableListOf()
    while (!old.atEnd() || !new.atEnd()) {
        while (!old.atEnd() && (new.atEnd() || old.start < new.start)) {
            oldParts.add(old.current)
            old.advance()
        }
        while (!new.atEnd() && (old.atEnd() || old.end > new.end)) {
            newParts.add(new.current)
            new.advance()
        }
        if (old.atEnd() || new.atEnd()) {
            continue
        }
        // identical ranges with the same keys are unchanged
        if (old.start == new.start && old.end == new.end && old.textAttributesKeys.contentEquals(new.textAttributesKeys)) {
            new.advance()
            old.advance()
            continue
        }
        oldParts.add(old.current)
        newParts.add(new.current)
        new.advance()
        old.advance()
    }
    assert(old.atEnd() && new.atEnd())
    return oldParts to newParts
}
fun<T> THighlighterIterator<T>.toList(): List<T> {
    val result = mutableListOf<T>()
    try {
        while (!atEnd()) {
            result.add(current)
            advance()
        }
    }
    finally {
        dispose()
    }
    return result
}
