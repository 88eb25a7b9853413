/*
 * Answers console-text filtering requests from a remote client session by registering two handlers
 * on its filter provider model once the service is bound on the UI thread. Both handlers run the
 * same pipeline in a non-blocking read action on the application executor: the text becomes a
 * read-only document, a composite of stack-trace and/or console filters scans it line by line and
 * then optionally in a heavy pass, and each result item becomes a highlighter or hyperlink model.
 * applyFilter gives each item a fresh id from a shared counter. navigate rebuilds the items, picks
 * the one whose model equals the requested hyperlink, and opens it on the UI thread.
 */
package com.jetbrains.rdserver.filters

import com.intellij.execution.filters.CompositeFilter
import com.intellij.execution.filters.ConsoleFilterProvider
import com.intellij.execution.filters.Filter
import com.intellij.execution.impl.EditorHyperlinkSupport
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.getOrLogException
import com.intellij.openapi.editor.colors.CodeInsightColors
import com.intellij.openapi.editor.colors.EditorColorsManager
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.rd.util.launchOnUi
import com.intellij.unscramble.AnalyzeStacktraceUtil
import com.intellij.util.concurrency.AppExecutorUtil
import com.jetbrains.rd.framework.impl.RdTask
import com.jetbrains.rd.ide.model.FilterHighlighterModel
import com.jetbrains.rd.ide.model.FilterHighlighterModelBase
import com.jetbrains.rd.ide.model.FilterHyperlinkModel
import com.jetbrains.rd.ide.model.FilterKind
import com.jetbrains.rd.ide.model.filterProviderModel
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rdserver.core.protocolModel
import com.jetbrains.rdserver.daemon.BackendHighlighterRegistrationsHost
import com.jetbrains.rdserver.daemon.toModel

class BackendConsoleFilterHost(private val session: ClientProjectSession) : LifetimedService() {
    /**
     * Next id to hand out in applyFilter; it only grows, and an item that yields no model still
     * uses up its id.
     */
    private var idCounter: Long = 0

    init {

        // Binding runs on the UI thread, and the coroutine is tied to the service lifetime.
        this.serviceLifetime.launchOnUi {
            this@BackendConsoleFilterHost.bindWithModel()
        }
    }

    internal fun bindWithModel() {
        val filterProviderModel = session.protocolModel.filterProviderModel

        // Navigation keeps no stored result items: it filters the same text again and matches the
        // candidate by rebuilding its model with the requested id, so the match works only while
        // the filters give the same output for that text.
        filterProviderModel.navigate.advise(serviceLifetime) { context ->

            ReadAction.nonBlocking {
              this.calculateItems(context.text, context.filterKind)
                    .firstOrNull { createModel(it, context.hyperlink.id) == context.hyperlink }
            }
                  .expireWhen { serviceLifetime.isNotAlive }
                  .withDocumentsCommitted(session.project)
                  .finishOnUiThread(ModalityState.any()) {
                      // Runs on the UI thread in any modality; if no item matched, nothing
                      // happens.
                      it?.hyperlinkInfo?.navigate(session.project)
                  }
                  .submit(AppExecutorUtil.getAppExecutorService())
        }

        // The task is returned at once and filled later from the background read action, so the
        // caller does not block while filters run.
        filterProviderModel.applyFilter.set { lifetime, context ->
            RdTask<List<FilterHighlighterModelBase>>().also { task ->
                ReadAction.nonBlocking {
                    // A failure inside the filters or model building is logged, and the client
                    // gets an empty list instead of an error.
                    task.set(runCatching {
                        calculateItems(context.text, context.filterKind)
                              .mapNotNull {
                                  val id = idCounter++

                                  createModel(it, id)
                              }
                    }.getOrLogException(LOG) ?: emptyList())
                }
                      .expireWhen { serviceLifetime.isNotAlive }
                      .withDocumentsCommitted(session.project)
                      .submit(AppExecutorUtil.getAppExecutorService())
            }
        }
    }

    /**
     * Offsets in the returned items refer to the whole text, because each line is filtered with
     * the document offset where its text ends.
     */
    private fun calculateItems(text: String, filterKind: FilterKind): List<Filter.ResultItem> {
        // Wrapping the text in a read-only document gives the line offsets and the document that
        // the heavy filter API needs.
        val document = DocumentImpl(text, true)
        document.setReadOnly(true)

        val filter = createFilter(filterKind)

        val items = mutableListOf<Filter.ResultItem>()

        for (lineIndex in 0 until document.lineCount) {
            val lineStart = document.getLineStartOffset(lineIndex)
            val lineText = EditorHyperlinkSupport.getLineText(document, lineIndex, true)
            // The second argument is the offset in the document at which this line's text ends.
            // For a line starting at 40 whose text is 12 characters long, that is 52, so the
            // filter can place its results in the whole text.
            val result = filter.applyFilter(lineText, lineStart + lineText.length)
            if (result != null) {
                items.addAll(result.resultItems)
            }
        }

        // The heavy pass runs only when the composite says one of its filters needs it; otherwise
        // the line results are the full answer.
        if (!filter.shouldRunHeavy()) return items

        filter.applyHeavyFilter(document, 0, 0) {
            items.addAll(it.resultItems)
        }

        return items
    }

    /**
     * StackTrace gives only the stack-trace extensions, Console only the default filters of every
     * console filter provider, and All gives both; any other kind gives an empty composite.
     */
    private fun createFilter(filterKind: FilterKind): CompositeFilter {
        val project = session.project

        val stackFilters = if (filterKind == FilterKind.StackTrace || filterKind == FilterKind.All) {
            AnalyzeStacktraceUtil.EP_NAME.getExtensions(project)
        }
        else {
            emptyList()
        }

        val consoleFilters = if (filterKind == FilterKind.Console || filterKind == FilterKind.All) {
            ConsoleFilterProvider.FILTER_PROVIDERS.extensionList.flatMap { it.getDefaultFilters(project).toList() }
        }
        else {
            emptyList()
        }

        return CompositeFilter(project, stackFilters + consoleFilters)
    }

    /**
     * Returns null for an item that has no hyperlink and whose highlight attributes match no known
     * style key. applyFilter drops such items, and navigate can never match them.
     */
    private fun createModel(item: Filter.ResultItem, id: Long): FilterHighlighterModelBase? {
        val scheme = EditorColorsManager.getInstance().globalScheme

        // Followed-hyperlink attributes win over the item's own highlight attributes; otherwise
        // the global scheme is asked to map the attributes back to a key, which may fail.
        val styleKey = if (item.followedHyperlinkAttributes != null) {
            CodeInsightColors.FOLLOWED_HYPERLINK_ATTRIBUTES
        }
        else {
            scheme.tryRecoverKey(item.highlightAttributes)
        }

        val hyperlinkInfo = item.hyperlinkInfo

        return if (hyperlinkInfo == null) {
            if (styleKey == null) {
                // Logs the attributes that could not be mapped, then skips the item.
                LOG.warn(decodeString(-39678714, 39675083, 39651823) + item.highlightAttributes)
                return null
            }

            FilterHighlighterModel(
                styleKey.toModel(),
                id,
                BackendHighlighterRegistrationsHost.createDefaultProperties(styleKey),
                item.highlightStartOffset,
                item.highlightEndOffset
            )
        }
        else {
            // A hyperlink always gets a style: when the key could not be recovered, the standard
            // hyperlink style is used.
            val targetStyleKey = styleKey ?: CodeInsightColors.HYPERLINK_ATTRIBUTES
            FilterHyperlinkModel(
                hyperlinkInfo.includeInOccurenceNavigation(),
                targetStyleKey.toModel(),
                id,
                BackendHighlighterRegistrationsHost.createDefaultProperties(targetStyleKey),
                item.highlightStartOffset,
                item.highlightEndOffset
            )
        }
    }

    companion object {
        /**
         * One slot per entry of the unpacked pool; decodeString reads a slot and keeps its result
         * in the matching slot of decodedStrings.
         */
        private val encodedStrings: Array<String?>
        private val decodedStrings: Array<String?>

        // Start values of the per-string keys, looked up by the first encoded char
        private val KEY_TABLE = intArrayOf(
            240, 177, 128, 118, 98, 184, 142, 173, 135, 153, 211, 141, 187, 58, 2, 241,
            229, 50, 154, 46, 17, 0, 198, 132, 225, 24, 37, 205, 194, 124, 140, 210,
            100, 236, 26, 251, 53, 185, 16, 76, 92, 230, 77, 188, 246, 125, 115, 183,
            212, 181, 1, 164, 49, 191, 143, 119, 130, 219, 169, 43, 148, 101, 201, 139,
            109, 247, 41, 254, 94, 112, 86, 10, 79, 221, 36, 224, 149, 8, 55, 137,
            69, 30, 25, 206, 138, 131, 19, 6, 144, 21, 5, 174, 134, 68, 29, 106,
            195, 60, 54, 155, 215, 226, 152, 216, 71, 172, 122, 3, 227, 96, 234, 235,
            84, 249, 89, 156, 222, 61, 7, 111, 161, 42, 62, 176, 239, 204, 102, 160,
            168, 237, 228, 253, 87, 40, 136, 91, 175, 23, 88, 103, 165, 182, 245, 15,
            159, 67, 243, 166, 64, 171, 190, 33, 214, 63, 59, 147, 150, 167, 57, 31,
            38, 218, 13, 244, 52, 252, 162, 163, 200, 4, 255, 66, 83, 250, 11, 170,
            75, 157, 22, 45, 105, 12, 232, 151, 85, 99, 146, 127, 27, 248, 9, 51,
            193, 20, 179, 44, 35, 18, 14, 207, 197, 114, 108, 90, 242, 116, 196, 126,
            123, 180, 158, 199, 209, 120, 133, 70, 97, 73, 213, 107, 72, 203, 220, 78,
            56, 223, 178, 145, 238, 80, 47, 32, 186, 34, 129, 233, 74, 208, 81, 39,
            93, 82, 217, 189, 95, 202, 117, 121, 231, 110, 113, 48, 65, 28, 192, 104
        )

        /**
         * Fills the 11-slot pool: each entry is XORed character by character with the segment key
         * combined with a mask that repeats every seven positions. After an entry, the next
         * character gives the length of the following entry. When a segment runs out, the loop
         * moves to the second segment once, then stops.
         */
        init {
            val pool = arrayOfNulls<String>(11)
            var count = 0
            // The pool is packed in two segments of length-prefixed entries, each with its own key
            var packed = ""
            var packedLength = packed.length
            var entryLength = 7
            var segmentKey = 73
            var lastSegment = false
            var offset = -1
            while (true) {
                offset++
                val chars = packed.substring(offset, offset + entryLength).toCharArray()
                var index = 0
                do {
                    val mask = when (index % 7) {
                        0 -> 112
                        1 -> 58
                        2 -> 67
                        3 -> 32
                        4 -> 55
                        5 -> 122
                        else -> 47
                    }
                    // The mask depends only on the position within the entry, so the same
                    // character at positions 0 and 7 is XORed with the same value.
                    chars[index] = (chars[index].code xor (segmentKey xor mask)).toChar()
                    index++
                } while (index < chars.size)
                pool[count++] = String(chars).intern()
                offset += entryLength
                if (offset < packedLength) {
                    entryLength = packed[offset].code
                    continue
                }
                if (lastSegment) break
                packed = ""
                packedLength = packed.length
                entryLength = 19
                segmentKey = 28
                lastSegment = true
                offset = -1
            }
            encodedStrings = pool
            decodedStrings = arrayOfNulls(11)
        }

        private val LOG = Logger.getInstance(BackendConsoleFilterHost::class.java)

        /**
         * Turns the three seeds into a slot and a pair of start keys, decodes that slot once, and
         * serves later calls from the cache.
         */
        private fun decodeString(slotSeed: Int, keySeed: Int, seed: Int): String {
            // Only the low 16 bits of the mixed seeds pick the slot, so callers must pass seeds
            // whose result is within the 11 slots.
            val slot = (slotSeed xor seed xor 0xffff84ec.toInt()) and 0xffff
            val cached = decodedStrings[slot]
            if (cached != null) return cached

            val chars = encodedStrings[slot]!!.toCharArray()
            val start = KEY_TABLE[chars[0].code and 0xff]
            val mixed = keySeed xor seed
            // The start key is the low byte of the mixed seeds minus a table value chosen by the
            // first encoded character, wrapped into 0..255; for example, 10 minus 20 gives -10,
            // which becomes 246.
            var evenKey = (mixed and 0xff) - start
            if (evenKey < 0) {
                evenKey += 256
            }
            var oddKey = ((mixed and 0xffff) ushr 8) - start
            if (oddKey < 0) {
                oddKey += 256
            }
            for (index in chars.indices) {
                if (index % 2 == 0) {
                    chars[index] = (chars[index].code xor evenKey).toChar()
                    // Even and odd positions have separate running keys; each key is rotated right
                    // by three bits within a byte and mixed with the character just decoded, so
                    // every character depends on the ones before it at the same parity.
                    evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[index].code) and 0xff
                }
                else {
                    chars[index] = (chars[index].code xor oddKey).toChar()
                    oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[index].code) and 0xff
                }
            }
            val decoded = String(chars).intern()
            // Stores the interned result so each slot is decoded at most once, unless two threads
            // decode it at the same time.
            decodedStrings[slot] = decoded
            return decoded
        }
    }
}
