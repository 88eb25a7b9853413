/*
 * Collects font measurements on this host and delivers them to a remote control session, so text
 * on the other end can be laid out with the same advances. Each measurement is the advances of
 * code points 0..127 plus two multi-byte code points, for a given font type, style, size, monitor
 * scale, anti-aliasing and fractional-metrics setting. initialize wires display, look-and-feel,
 * color-scheme and registry events to a full recomputation that replaces
 * session.textRenderingProperties and resets sentMetricsKeys to the keys just sent.
 * onMisSizedTextRendering batches single keys in scheduledMetricsKeys and later sends only keys
 * not yet in sentMetricsKeys through additionalFontMetrics. The two key sets are plain
 * LinkedHashSets shared by these paths.
 */
@file:Suppress("JAVA_MODULE_DOES_NOT_EXPORT_PACKAGE")
package com.jetbrains.thinclient.unattendedHost

import com.intellij.ide.ui.AntialiasingType
import com.intellij.ide.ui.LafManagerListener
import com.intellij.ide.ui.UISettings
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.editor.colors.EditorColorsListener
import com.intellij.openapi.editor.colors.EditorColorsManager
import com.intellij.openapi.editor.impl.FontFamilyService
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.util.registry.RegistryValue
import com.intellij.openapi.util.registry.RegistryValueListener
import com.intellij.ui.AppUIUtil
import com.intellij.util.ui.UIUtil
import com.jetbrains.FontMetricsAccessor
import com.jetbrains.JBR
import com.jetbrains.codeWithMe.model.CharacterAdvances
import com.jetbrains.codeWithMe.model.FontMetrics
import com.jetbrains.codeWithMe.model.FontMetricsKey
import com.jetbrains.codeWithMe.model.FontType
import com.jetbrains.codeWithMe.model.RemoteControlSession
import com.jetbrains.codeWithMe.model.RemoteTextRenderingProperties
import com.jetbrains.rd.platform.codeWithMe.lux.fractionalMetricsAwtHint
import com.jetbrains.rd.platform.codeWithMe.lux.fractionalMetricsEnabled
import com.jetbrains.rd.platform.codeWithMe.lux.textAntiAliasingHintToLx
import com.jetbrains.rd.platform.codeWithMe.lux.toAwtHint
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.thinclient.ui.addDisplayChangeListener

import java.awt.Font
import java.awt.Graphics2D
import java.awt.GraphicsEnvironment
import java.awt.RenderingHints
import java.awt.font.FontRenderContext
import java.awt.geom.AffineTransform

import javax.swing.SwingUtilities
import javax.swing.UIManager

import kotlin.math.roundToInt

import sun.java2d.SunGraphicsEnvironment

/**
 * One logger shared by every instance; messages are built from decryptString results joined with
 * the measured values.
 */
private val logger = Logger.getInstance(ThinClientFontMetricsReporter::class.java)

/**
 * Holds the measuring state for one session; initialize must run before any update reaches that
 * session.
 */
class ThinClientFontMetricsReporter : ThinClientFontMetricsReporterBase {
    private val fontMetricsAccessor: FontMetricsAccessor
    // The cast is a precondition: construction throws ClassCastException if the local graphics
    // environment is not a SunGraphicsEnvironment.
    private val graphicsEnvironment: SunGraphicsEnvironment
    // Distinct, ascending scaleX values of all screens, e.g. screens at 2.0, 1.0 and 2.0 give
    // [1.0, 2.0]; metrics are captured once per entry, and initialize recomputes everything when
    // it changes.
    private val monitorScales = Property<List<Double>>(emptyList())
    // Keys the session already has; refilled by each full update and extended by
    // sendMetricsIfNotYet, so a key is measured again only after a full update drops it.
    private val sentMetricsKeys = LinkedHashSet<FontMetricsKey>()
    // Keys reported by onMisSizedTextRendering but not yet flushed; emptied by the invokeLater
    // task right after sending.
    private val scheduledMetricsKeys = LinkedHashSet<FontMetricsKey>()

    companion object {
        // 256 entries, so any value masked with 0xff indexes it; decryptString uses the entry
        // picked by an encoded entry's first character to shift both of its starting keys.
        private val keyOffsets = intArrayOf(
            162, 73, 184, 255, 130, 79, 210, 25, 11, 77,
            133, 34, 101, 229, 10, 36, 166, 12, 93, 66,
            111, 186, 50, 88, 127, 126, 105, 225, 203, 19,
            250, 32, 43, 90, 84, 15, 26, 232, 144, 41,
            177, 78, 97, 116, 244, 1, 114, 188, 212, 109,
            237, 167, 221, 151, 44, 13, 56, 213, 201, 102,
            67, 9, 72, 57, 164, 207, 62, 110, 139, 31,
            154, 81, 69, 206, 150, 148, 145, 249, 165, 83,
            98, 58, 243, 231, 242, 103, 181, 47, 205, 54,
            89, 60, 123, 92, 2, 99, 191, 217, 158, 95,
            27, 30, 238, 152, 91, 140, 24, 124, 75, 87,
            20, 82, 17, 121, 235, 223, 113, 209, 65, 45,
            33, 156, 192, 86, 106, 107, 52, 6, 129, 254,
            53, 128, 120, 146, 134, 183, 175, 190, 172, 233,
            137, 182, 4, 122, 170, 155, 230, 198, 100, 171,
            251, 85, 160, 0, 38, 115, 138, 202, 143, 35,
            136, 118, 246, 46, 236, 51, 247, 220, 141, 185,
            193, 55, 125, 173, 63, 76, 59, 248, 215, 204,
            21, 239, 226, 234, 200, 228, 119, 216, 49, 108,
            168, 211, 74, 169, 197, 22, 219, 14, 222, 7,
            241, 64, 48, 112, 252, 42, 8, 240, 23, 208,
            245, 159, 28, 117, 71, 96, 187, 149, 194, 153,
            199, 68, 196, 40, 161, 147, 135, 253, 3, 180,
            142, 214, 104, 94, 18, 178, 189, 37, 224, 176,
            5, 157, 16, 218, 29, 80, 227, 179, 174, 70,
            132, 61, 131, 163, 195, 39,
        )
        // Encoded entries filled once by the companion init; decryptString reads them by index.
        private val encryptedStrings: Array<String?>
        // Lazily filled cache of decoded results, the same size as encryptedStrings, so each entry
        // is decoded at most once.
        private val decryptedStrings = arrayOfNulls<String>(45)

        init {
            val strings = arrayOfNulls<String>(45)
            // Seven values cycled by character position, so position 7 reuses mask[0].
            val mask = intArrayOf(13, 111, 59, 80, 11, 33, 77)
            var count = 0
            // Each packed part: data, length of its first chunk and xor key; later chunks are prefixed with their length
            for ((data, firstChunkLength, key) in listOf(Triple("", 'F'.code, 127), Triple("", 2, 78))) {
                // The first chunk's length comes from the Triple; each later length is read from
                // the character just before that chunk.
                var chunkLength = firstChunkLength
                // Starts at -1 so the increment at the loop top yields 0 for the first chunk and,
                // afterwards, steps past the length character.
                var offset = -1
                while (true) {
                    offset++
                    val chars = data.substring(offset, offset + chunkLength).toCharArray()
                    for (j in chars.indices) {
                        // Each character is XORed with the part key combined with the cycled mask
                        // value.
                        chars[j] = (chars[j].code xor (key xor mask[j % 7])).toChar()
                    }
                    // count runs on across both parts, so the second part's entries follow the
                    // first's; the total must not exceed 45.
                    strings[count++] = String(chars).intern()
                    offset += chunkLength
                    // Stops when the offset reaches the end of the data; otherwise the character
                    // at offset gives the next chunk's length.
                    if (offset >= data.length) break
                    chunkLength = data[offset].code
                }
            }
            encryptedStrings = strings
        }

        // Returns the cached result when present; otherwise decodes the stored entry with two
        // running byte keys, one for even and one for odd positions, both derived from seed xor
        // salt.
        private fun decryptString(id: Int, seed: Int, salt: Int): String {
            // Only the low 16 bits are kept, and the result must fall in 0..44 to address both
            // arrays.
            val index = (id xor salt xor 0xffff9a66.toInt()) and 0xffff
            decryptedStrings[index]?.let { return it }
            val chars = encryptedStrings[index]!!.toCharArray()
            val offset = keyOffsets[chars[0].code and 0xff]
            val mixed = seed xor salt
            // The low byte of seed xor salt, minus the table offset, wrapped into 0..255 by adding
            // 256 when negative.
            var evenKey = (mixed and 0xff) - offset
            if (evenKey < 0) evenKey += 256
            // The second byte of seed xor salt, adjusted and wrapped the same way.
            var oddKey = ((mixed and 0xffff) ushr 8) - offset
            if (oddKey < 0) oddKey += 256
            for (j in chars.indices) {
                if (j % 2 == 0) {
                    chars[j] = (chars[j].code xor evenKey).toChar()
                    // The key is rotated right by 3 within 8 bits and mixed with the decoded
                    // character, so each even position depends on the one before it.
                    evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
                } else {
                    chars[j] = (chars[j].code xor oddKey).toChar()
                    // The same chaining for odd positions, kept independent of the even key.
                    oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
                }
            }
            // Interned and cached, so repeated calls with the same id return the same instance.
            val result = String(chars).intern()
            decryptedStrings[index] = result
            return result
        }
    }

    init {
        fontMetricsAccessor = JBR.getFontMetricsAccessor()
        graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment() as SunGraphicsEnvironment
    }

    private fun updateMonitorScales() {
        // Uses each screen's default transform scaleX only; vertical scale is not considered.
        monitorScales.value = graphicsEnvironment.screenDevices.map { it.defaultConfiguration.defaultTransform.scaleX }.distinct().sorted()
    }

    // Rounds 1.1 times the UI size, e.g. 13 gives 14.3, stored as 14.0.
    private fun aiPanelDefaultFontSize(baseUiFontSize: Float): Float = (baseUiFontSize * 1.1f).roundToInt().toFloat()
    // For a base size of 13 this yields 14 plain, 13 bold, 13 plain, 12, 11 and 9 plain.
    private fun typicallyUsedFontVariants(baseUiFontSize: Float): List<Pair<Float, Int>> = listOf(
        aiPanelDefaultFontSize(baseUiFontSize) to Font.PLAIN,
        baseUiFontSize to Font.BOLD,
        baseUiFontSize to Font.PLAIN,
        baseUiFontSize - 1 to Font.PLAIN,
        baseUiFontSize - 2 to Font.PLAIN,
        baseUiFontSize - 4 to Font.PLAIN,
    )

    // Builds one FontMetrics whose key records exactly the inputs used, so the receiver can match
    // it against its own rendering state.
    private fun captureMetrics(
        fontType: FontType,
        font: Font,
        fontStyle: Int,
        fontSize: Float,
        transform: AffineTransform,
        antialiasingHint: Any,
        fractionalMetricsHint: Any,
    ): FontMetrics {
        // Anti-aliasing and fractional metrics hints are baked into the context.
        val fc = FontRenderContext(transform, antialiasingHint, fractionalMetricsHint)
        // Metrics for the font itself, used for the ASCII advances.
        val fm = fontMetricsAccessor.getMetrics(font, fc)

        val asciiCodePoints = 0..127
        // The array index equals the code point, giving 128 advances.
        val advances = asciiCodePoints.map { fontMetricsAccessor.codePointWidth(fm, it) }.toFloatArray()

        // Measure fullwidth CJK Unified Ideographs (U+4E00: 一)
        val multiByte1CP = 0x4e00

        // Measure second multi-byte codepoint
        val multiByte2CP: Int = 0xAC00 // Hangul Syllable Ga (U+AC00: 가)

        // Measure using composite font metrics
        val effectiveFont = if (fontType == FontType.Editor)
          // Editor fonts are measured with the fallback-aware font so the two wide code points
          // come from a font that has them; UI and monospaced fonts are measured as given.
          UIUtil.getFontWithFallback(font) else font
        val fmComp = fontMetricsAccessor.getMetrics(effectiveFont, fc)
        val multiByte1CPAdvance = fontMetricsAccessor.codePointWidth(fmComp, multiByte1CP)
        val multiByte2CPAdvance = fontMetricsAccessor.codePointWidth(fmComp, multiByte2CP)

        // The key stores only scaleX, matching how monitorScales and onMisSizedTextRendering
        // derive the scale.
        return FontMetrics(
            FontMetricsKey(
                fontType,
                fontStyle,
                fontSize,
                transform.scaleX.toFloat(),
                textAntiAliasingHintToLx(antialiasingHint),
                fractionalMetricsEnabled(fractionalMetricsHint),
            ),
            CharacterAdvances(advances, multiByte1CPAdvance, multiByte2CPAdvance),
        )
    }

    // Reads the current hints and monitor scales, logs them, then captures metrics for up to three
    // fonts, each only when its name matches the stored value.
    private fun getTextRenderingProperties(): RemoteTextRenderingProperties {
        // toInt keeps the low 32 bits of the literal.
        val salt = 5351122002916L.toInt()
        val actualUiAntiAliasingHint =
            AntialiasingType.getKeyForCurrentScope(false)
        val actualUiFractionalMetricsHint =
            AppUIUtil.getAdjustedFractionalMetricsValue()
        val actualEditorAntiAliasingHint =
            AntialiasingType.getKeyForCurrentScope(true)
        val actualEditorFractionalMetricsHint =
            UISettings.editorFractionalMetricsHint

        // Snapshot taken once so every capture below uses the same scale list.
        val actualMonitorScales = monitorScales.value
        // Both anti-aliasing keys must be non-null here; the !! throws otherwise.
        val uiAntiAliasing = textAntiAliasingHintToLx(actualUiAntiAliasingHint!!)
        val uiFractionalMetrics = fractionalMetricsEnabled(actualUiFractionalMetricsHint)
        val editorAntiAliasing = textAntiAliasingHintToLx(actualEditorAntiAliasingHint!!)
        val editorFractionalMetrics = fractionalMetricsEnabled(actualEditorFractionalMetricsHint)

        logger.info(
            decryptString(407234490 + 37319, 407234490 + 14931, salt) + uiAntiAliasing +
                decryptString(407234490 + 37324, 407234490 + 27344, salt) + uiFractionalMetrics +
                decryptString(407234490 + 37325, -407234490 - 9796, salt) + editorAntiAliasing +
                decryptString(407234490 + 37322, 407234490 + 34500, salt) + editorFractionalMetrics +
                decryptString(407234490 + 37323, 407234490 + 34741, salt) + actualMonitorScales
        )

        // Capture the UI font, if it is the expected one
        val uiFont = UIManager.getFont(decryptString(407234490 + 37328, 407234490 + 13550, salt))
        // If the UI font's name differs from the expected one, no UI metrics are sent and only a
        // log line records that.
        val overriddenUiFontMetrics =
            if (uiFont.name == decryptString(407234490 + 37329, -407234490 - 25402, salt)) {
                // Six variants, each measured at every scale, with one or two hint combinations
                // per scale from captureMetricsForScales.
                typicallyUsedFontVariants(uiFont.size2D).flatMap { (size, style) ->
                    val font = uiFont.deriveFont(style, size)
                    captureMetricsForScales(actualMonitorScales, this, actualEditorAntiAliasingHint, actualUiAntiAliasingHint, actualEditorFractionalMetricsHint, actualUiFractionalMetricsHint, FontType.UI, font, style, size)
                }.also {
                    // Logs the distinct sizes actually captured, which can be fewer than six.
                    val distinctSizes = it.map { fontMetric -> fontMetric.key.fontSize }.distinct()
                    logger.info(decryptString(407234490 + 37326, 407234490 + 37681, salt) + uiFont.name +
                        decryptString(407234490 + 37327, -407234490 - 17864, salt) + distinctSizes)
                }
            } else {
                logger.info(decryptString(407234490 + 37332, 407234490 + 24126, salt))
                emptyList()
            }

        // Capture the editor font
        val editorFontPrefs = EditorColorsManager.getInstance().globalScheme.getFontPreferences()
        val editorFontFamily = editorFontPrefs.fontFamily
        val overriddenEditorFontMetrics =
            if (editorFontFamily == decryptString(407234490 + 37331, 407234490 + 14451, salt)) {
                // A set, so equal sizes collapse, e.g. editor 13, UI 13 and panel 14 give {13,
                // 14}.
                val sizes = setOf(editorFontPrefs.getSize2D(editorFontFamily), uiFont.size2D, uiFont.size2D.let(::aiPanelDefaultFontSize))
                val regularSubFamily = editorFontPrefs.regularSubFamily
                val boldSubFamily = editorFontPrefs.boldSubFamily
                // Styles 0..3 cover plain, bold, italic and bold italic.
                sizes.flatMap { size ->
                    (Font.PLAIN..(Font.BOLD or Font.ITALIC)).flatMap { style ->
                        val font = FontFamilyService.getFont(editorFontFamily, regularSubFamily, boldSubFamily, style, size)
                        captureMetricsForScales(actualMonitorScales, this, actualEditorAntiAliasingHint, actualUiAntiAliasingHint, actualEditorFractionalMetricsHint, actualUiFractionalMetricsHint, FontType.Editor, font, style, size)
                    }
                }.also {
                    logger.info(decryptString(407234490 + 37337, 407234490 + 37972, salt) + editorFontFamily +
                        decryptString(407234490 + 37334, -407234490 - 11891, salt) + sizes)
                }
            } else {
                logger.info(decryptString(407234490 + 37335, -407234490 - 25071, salt))
                emptyList()
            }

        // Capture the monospaced font
        val monospacedFont = UIManager.getFont(decryptString(407234490 + 37340, -407234490 - 8844, salt))
        // Monospaced metrics are captured only at this font's own size and plain style.
        val fontSize = monospacedFont.size2D
        val overriddenMonospacedFontMetrics =
            if (monospacedFont.name == decryptString(407234490 + 37341, 407234490 + 11089, salt)) {
                captureMetricsForScales(actualMonitorScales, this, actualEditorAntiAliasingHint, actualUiAntiAliasingHint, actualEditorFractionalMetricsHint, actualUiFractionalMetricsHint, FontType.Monospaced, monospacedFont, Font.PLAIN, fontSize).also {
                    logger.info(decryptString(407234490 + 37338, 407234490 + 27695, salt) + fontSize)
                }
            } else {
                logger.info(decryptString(407234490 + 37339, -407234490 - 31167, salt))
                emptyList()
            }

        // Fonts that did not match contribute empty lists, so fontMetrics may be empty while the
        // hint flags are still sent.
        return RemoteTextRenderingProperties(uiAntiAliasing, uiFractionalMetrics, editorAntiAliasing, editorFractionalMetrics, overriddenUiFontMetrics + overriddenEditorFontMetrics + overriddenMonospacedFontMetrics)
    }

    // Registers every trigger for a full update and computes the initial scale list; all
    // registrations end with the lifetime.
    override fun initialize(lifetime: Lifetime, session: RemoteControlSession) {
        val salt = 87245204057815L.toInt()

        // Does nothing unless the gating registry flag is on, with false as the default.
        fun updateFontMetrics() {
            val updateSalt = 128450602816249L.toInt()
            if (Registry.`is`(decryptString(-1015923570 + 35879, 1015923570 - 33086, updateSalt), false)) {
                val textRenderingProperties = getTextRenderingProperties()
                session.textRenderingProperties.set(textRenderingProperties)
                // Cleared first so keys sent earlier only as additional metrics, and absent from
                // the new full set, can be requested again.
                sentMetricsKeys.clear()
                for (metrics in textRenderingProperties.fontMetrics) {
                    sentMetricsKeys.add(metrics.key)
                }
            }
        }

        // Nested disposable ends with the lifetime; it owns the message bus connection and both
        // registry listeners.
        val disposable = lifetime.createNestedDisposable()

        // Detect monitor / screen changes
        lifetime.addDisplayChangeListener {
            // The scale list is recomputed on the event dispatch thread, which is also where
            // updateFontMetrics then runs.
            UIUtil.invokeLaterIfNeeded { updateMonitorScales() }
        }
        updateMonitorScales()
        // Registered after the first computation, so the handler works with a real scale list, not
        // the empty default.
        monitorScales.advise(lifetime) { updateFontMetrics() }

        ApplicationManager.getApplication().messageBus.connect(disposable).apply {
            subscribe(LafManagerListener.TOPIC, LafManagerListener {
                updateFontMetrics()
            })

            subscribe(EditorColorsManager.TOPIC, EditorColorsListener {
                updateFontMetrics()
            })
        }

        // Changing this registry value triggers a full update on the EDT.
        Registry.get(decryptString(-1533387930 + 39239, 1533387930 - 12268, salt)).addListener(object : RegistryValueListener {
            override fun afterValueChanged(value: RegistryValue) {
                AppUIUtil.invokeOnEdt { updateFontMetrics() }
            }
        }, disposable)
        // Same handling for a second registry value.
        Registry.get(decryptString(-1533387930 + 39238, 1533387930 - 14376, salt)).addListener(object : RegistryValueListener {
            override fun afterValueChanged(value: RegistryValue) {
                AppUIUtil.invokeOnEdt { updateFontMetrics() }
            }
        }, disposable)
    }

    // Called when drawn text was mis-sized; turns the graphics state into a key and schedules its
    // metrics if the family is one of the three tracked ones.
    override fun onMisSizedTextRendering(session: RemoteControlSession, g: Graphics2D) {
        val salt = 64389578838275L.toInt()
        // Gated by a registry flag, false by default.
        if (!Registry.`is`(decryptString(570809850 + 60800, 570809850 + 57991, salt), false)) return
        val font = g.font
        val family = font.family ?: return
        // Families other than the three stored names are ignored.
        val fontType = when (family) {
            decryptString(570809850 + 60747, -570940920 + 62577, salt) -> FontType.UI
            decryptString(570809850 + 60749, 570809850 + 51062, salt) -> FontType.Editor
            decryptString(570809850 + 60746, 570809850 + 55328, salt) -> FontType.Monospaced
            else -> return
        }
        val style = font.style
        val fontSize = font.size2D
        // Scale is taken from the device's default transform, as in updateMonitorScales, not from
        // the current graphics transform.
        val monitorScale = g.deviceConfiguration.defaultTransform.scaleX.toFloat()
        val textAntiAliasing = textAntiAliasingHintToLx(g.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING))
        val fractionalMetrics = fractionalMetricsEnabled(g.getRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS))
        val key = FontMetricsKey(fontType, style, fontSize, monitorScale, textAntiAliasing, fractionalMetrics)
        // Only the first key of a batch schedules a flush; later keys, e.g. a second size drawn
        // before the flush runs, just join the pending set, and duplicates add nothing.
        val wasEmpty = scheduledMetricsKeys.isEmpty()
        if (scheduledMetricsKeys.add(key) && wasEmpty) SwingUtilities.invokeLater {
            sendMetricsIfNotYet(session, scheduledMetricsKeys)
            // Cleared only after sending, so keys reported during the send are dropped with the
            // batch.
            scheduledMetricsKeys.clear()
        }
    }

    // Measures and sends, in one event, every key not already in sentMetricsKeys, marking them
    // sent as it goes.
    private fun sendMetricsIfNotYet(session: RemoteControlSession, keys: Collection<FontMetricsKey>) {
        val salt = 75252173975600L.toInt()
        val metricsToSend = ArrayList<FontMetrics>()
        for (key in keys) {
            // add returns false for keys already sent, so duplicates are only logged at debug
            // level.
            if (sentMetricsKeys.add(key)) {
                val font = when (key.fontType) {
                    // Fonts are rebuilt from the key's style and size, not taken from the
                    // Graphics2D that reported them.
                    FontType.UI -> UIManager.getFont(decryptString(-52034790 + 42841, -52034790 + 61325, salt)).deriveFont(key.style, key.fontSize)
                    FontType.Editor -> {
                        val editorFontPrefs = EditorColorsManager.getInstance().globalScheme.getFontPreferences()
                        FontFamilyService.getFont(decryptString(-52034790 + 42842, -52034790 + 49449, salt), editorFontPrefs.regularSubFamily, editorFontPrefs.boldSubFamily, key.style, key.fontSize)
                    }
                    FontType.Monospaced -> UIManager.getFont(decryptString(-52034790 + 42838, 52034790 - 47334, salt)).deriveFont(key.style, key.fontSize)
                }
                // Uniform scaling from the key's single scale value.
                val transform = AffineTransform.getScaleInstance(key.monitorScale.toDouble(), key.monitorScale.toDouble())
                val fontMetrics = captureMetrics(key.fontType, font, key.style, key.fontSize, transform, key.antiAliasing.toAwtHint(), key.fractionalMetrics.fractionalMetricsAwtHint())
                logger.info(decryptString(-52034790 + 42839, 52034790 - 45410, salt) + key)
                metricsToSend.add(fontMetrics)
            } else {
                logger.debug {
                    decryptString(-52034790 + 42852, -52034790 + 64264, salt) + key +
                        decryptString(-52034790 + 42853, -52034790 + 49503, salt)
                }
            }
        }
        // No event is fired when every key was already sent.
        if (metricsToSend.isNotEmpty()) {
            session.additionalFontMetrics.fire(metricsToSend)
        }
    }

    // For each scale, captures the font with its own hints (editor hints for editor fonts, UI
    // hints otherwise), then adds variants so either font kind's hint set can be matched.
    private fun captureMetricsForScales(scales: List<Double>, reporter: ThinClientFontMetricsReporter, actualEditorAntiAliasingHint: Any, actualUiAntiAliasingHint: Any, actualEditorFractionalMetricsHint: Any, actualUiFractionalMetricsHint: Any, fontType: FontType, font: Font, fontStyle: Int, fontSize: Float): List<FontMetrics> =
        scales.flatMap { monitorScale ->
            val transform = AffineTransform.getScaleInstance(monitorScale, monitorScale)
            // Monospaced fonts use the UI hints, like UI fonts.
            val aaHint = if (fontType == FontType.Editor) actualEditorAntiAliasingHint else actualUiAntiAliasingHint
            val fmHint = if (fontType == FontType.Editor) actualEditorFractionalMetricsHint else actualUiFractionalMetricsHint
            buildList {
                add(reporter.captureMetrics(fontType, font, fontStyle, fontSize, transform, aaHint, fmHint))
                // Monospaced fonts never get extra variants. Example: UI font with UI fractional
                // metrics off and editor on gives a second entry with UI anti-aliasing and editor
                // fractional metrics.
                if ((fontType != FontType.Monospaced && actualEditorFractionalMetricsHint != actualUiFractionalMetricsHint) ||
                    (fontType == FontType.Editor && actualEditorAntiAliasingHint != actualUiAntiAliasingHint)) {
                    // Add variant with the UI text antialiasing hint and the fractional metrics of the other font kind
                    add(reporter.captureMetrics(fontType, font, fontStyle, fontSize, transform, actualUiAntiAliasingHint, if (fontType == FontType.Editor) actualUiFractionalMetricsHint else actualEditorFractionalMetricsHint))
                }
                // Only editor fonts whose anti-aliasing and fractional metrics both differ get
                // this third entry, so such a font yields three entries per scale.
                if (fontType == FontType.Editor && actualEditorAntiAliasingHint != actualUiAntiAliasingHint &&
                    actualEditorFractionalMetricsHint != actualUiFractionalMetricsHint) {
                    // Add variant with the UI text antialiasing hint and the editor fractional metrics
                    add(reporter.captureMetrics(fontType, font, fontStyle, fontSize, transform, actualUiAntiAliasingHint, actualEditorFractionalMetricsHint))
                }
            }
        }
}
