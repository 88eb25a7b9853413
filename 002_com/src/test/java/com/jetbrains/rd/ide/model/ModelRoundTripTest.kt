/*
 * Checks that the IDE model serializers read back what they write. Each check writes a value into
 * an UnsafeBuffer and reads it from a new buffer over the same bytes. The write goes either
 * through the type's own serializer or through the registry's polymorphic path, which writes type
 * information so the reader can choose the class. Component models are compared by printed form
 * and value models by equals. One test reads each component with a registry that has only the
 * unknown-instance types, then checks that writing the result gives identical bytes.
 */
package com.jetbrains.rd.ide.model

import com.jetbrains.codeWithMe.model.RemoteGraphicsConfigurationModel
import com.jetbrains.rd.framework.AbstractPolymorphic
import com.jetbrains.rd.framework.FrameworkMarshallers
import com.jetbrains.rd.framework.IUnknownInstance
import com.jetbrains.rd.framework.ISerializer
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.SerializationCtx
import com.jetbrains.rd.framework.Serializers
import com.jetbrains.rd.framework.UnsafeBuffer
import com.jetbrains.rd.framework.base.withId
import com.jetbrains.rd.framework.impl.RdOptionalProperty
import com.jetbrains.rd.util.string.printToString
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.Date

class ModelRoundTripTest {
    /**
     * One context is shared by every test. Its registry holds whatever IdeRoot.register adds, so
     * polymorphic reads can resolve the written types.
     */
    private val ctx = SerializationCtx(Serializers().also { IdeRoot.register(it) })

    private fun <T> roundTrip(serializer: ISerializer<T>, value: T): T {
        val out = UnsafeBuffer()
        serializer.write(ctx, out, value)
        val input = UnsafeBuffer(out.getArray())
        // Besides returning the copy, this fails when the reader stops before the end of the
        // written array, which catches a reader that consumes fewer bytes than its writer
        // produced.
        return serializer.read(ctx, input).also { assertEquals(out.getArray().size, input.position, "bytes left unread") }
    }

    private fun polymorphic(value: Any): Any {
        val out = UnsafeBuffer()
        ctx.serializers.writePolymorphic(ctx, out, value)
        // Unlike roundTrip, there is no leftover-bytes check here; the read class comes from the
        // type information written by writePolymorphic.
        return ctx.serializers.readPolymorphic<Any>(ctx, UnsafeBuffer(out.getArray()))
    }

    /**
     * The component info is an unknown-subtype instance with id 77 and raw bytes 1, 2, 3. Every
     * model shares it, so the info field always travels as opaque bytes.
     */
    private val info = LxAbstractComponentInfo_Unknown(RdId(77), byteArrayOf(1, 2, 3))

    /**
     * The order is panel, window, frame, dialog. unknownSubtypeIsWrittenBackUnchanged pairs these
     * by position with LxAbstractComponent, LxPanel, LxWindow and LxFrame, so reordering this list
     * breaks that test.
     */
    private fun models() = listOf(
        LxPanel(LuxLayoutSource.Frontend, true, info).filled(),
        LxWindow(null, LuxLayoutSource.Backend, true, info).filled().also { it.focusableWindowState.set(false) },
        LxFrame(null, LuxLayoutSource.Backend, true, info).filled().also { it.title.set("Frame"); it.resizable.set(true) },
        LxDialog(true, false, null, LuxLayoutSource.Backend, false, info).filled().also { it.title.set("Settings") },
    )

    /**
     * Sets an id and gives every shared property a non-default value, so a property dropped by a
     * writer or reader shows up as a difference in the printed form.
     */
    private fun <T : LxPanel> T.filled(): T = apply {
        withId(RdId(42))
        minimumSize.set(LxSize(10, 20))
        preferredSize.set(LxSize(300, 200))
        inputLocation.set(LxRect(1, 2, 3, 4))
        size.set(LxSize(640, 480))
        visible.set(true)
        position.set(LxPoint(-5, 7))
        // The cursor and the local component are also unknown-subtype instances, so their payload
        // bytes must pass through unchanged.
        cursor.set(LxCursor_Unknown(RdId(9), byteArrayOf(4)))
        graphicsConfiguration.set(RemoteGraphicsConfigurationModel(LxRect(0, 0, 1920, 1080), 1.5))
        // Adds one map entry under local id 3 and sets its bounds, so a nested property inside a
        // map value is written and read too.
        localComponents[LxLocalComponentId(3)] =
            LxLocalComponent_Unknown(RdOptionalProperty(LxRect), RdOptionalProperty(FrameworkMarshallers.Bool), RdId(11), byteArrayOf(5, 6))
                .also { it.bounds.set(LxRect(5, 5, 50, 20)) }
    }

    @Test
    fun panelsAndWindowsReadBackAsWritten() {
        for (model in models()) {
            val copy = polymorphic(model)
            // The exact class must match, because LxWindow, LxFrame and LxDialog are all LxPanel
            // subtypes read through the same polymorphic path.
            assertEquals(model.javaClass, copy.javaClass)
            assertEquals(model.printToString(), (copy as LxPanel).printToString())
        }
    }

    /** A window with an owner, and the remote UI's mouse, input-method and window events, read back as written. */
    @Test
    fun ownedWindowsAndEventsReadBackAsWritten() {
        // Uses four owner references, one of each kind, two of which carry ids 7 and 8. Each owner
        // gets an identically filled window.
        val owners = listOf(LxIdeFrameRef(), LxNonLuxWindowRef(), LxLuxWindowRef(7), LxPopupWindowRef(8))
        for (owner in owners) {
            val window = LxWindow(owner, LuxLayoutSource.Backend, true, info).filled()
            assertEquals(window.printToString(), (polymorphic(window) as LxWindow).printToString())
        }
        // The two window events cover a popup reference and a null in the same slot, so both cases
        // of that nullable field are written and read.
        val events = listOf(LxMouseEventBase(501, 10, 20, 16, 1, 2), LxInputMethodEvent(1100, "ab", 1, true),
                            LxWindowEvent(207, LxPopupWindowRef(3)), LxWindowEvent(208, null))
        for (event in events) assertEquals(event.printToString(), (polymorphic(event) as LxEvent).printToString())
    }

    /** A side that knows only the unknown-instance types reads each model as its parent's unknown subtype and writes it back unchanged. */
    @Test
    fun unknownSubtypeIsWrittenBackUnchanged() {
        // This registry has exactly seven unknown-instance serializers and no known subtypes, so
        // no concrete model type in the stream is registered in it.
        val partial = SerializationCtx(Serializers().also { serializers ->
            listOf(LxAbstractComponent_Unknown, LxPanel_Unknown, LxWindow_Unknown, LxFrame_Unknown, LxAbstractComponentInfo_Unknown,
                   LxCursor_Unknown, LxLocalComponent_Unknown).forEach { serializers.register(it) }
        })
        val parents = listOf(LxAbstractComponent, LxPanel, LxWindow, LxFrame)
        // zip pairs the panel with LxAbstractComponent, the window with LxPanel, the frame with
        // LxWindow and the dialog with LxFrame, so each model is read through a parent's
        // serializer.
        for ((model, parent) in models().zip(parents)) {
            val written = UnsafeBuffer().also { ctx.serializers.writePolymorphic(ctx, it, model) }.getArray()
            val unknown = AbstractPolymorphic(parent).read(partial, UnsafeBuffer(written))
            // Requires the partial context to produce an unknown instance rather than fail, since
            // it does not know the written subtype.
            assertTrue(unknown is IUnknownInstance, "$unknown")
            val rewritten = UnsafeBuffer().also { partial.serializers.writePolymorphic(partial, it, unknown) }.getArray()
            // Byte-for-byte equality shows that the unknown instance kept the type information and
            // every byte it did not interpret.
            assertArrayEquals(written, rewritten)
        }
    }

    @Test
    fun valueModelsReadBackEqual() {
        // Sets every enum field and an expiry date; the next line repeats the check with expiresOn
        // null to cover the nullable field.
        val licence = JbaLicenseModel("L-1", "user-1", LicenseKindModel.Trial, LicensePackKindModel.Product,
                                      LicenseeTypeModel.Personal, "Someone", Date(1_700_000_000_000))
        assertEquals(licence, roundTrip(JbaLicenseModel, licence))
        assertEquals(licence.copy(expiresOn = null), roundTrip(JbaLicenseModel, licence.copy(expiresOn = null)))
        // The image content is an unknown subtype carrying a single raw byte, so the nested
        // unknown payload must survive a direct round trip.
        val image = LxNonCacheableImage(LxImageContent_Unknown(RdId(5), byteArrayOf(1)), true)
        assertEquals(image, roundTrip(LxNonCacheableImage, image))
        val result = LicenseListResultModel(listOf(licence))
        // The list result goes through the polymorphic path, so its type must be among those
        // registered through IdeRoot.
        assertEquals(result, polymorphic(result))
        // In Kotlin, == calls equals, so this is a value comparison of the read key event.
        assertTrue(roundTrip(LxKeyEvent, LxKeyEvent(401, 65, 'A', 1)) == LxKeyEvent(401, 65, 'A', 1))
    }
}
