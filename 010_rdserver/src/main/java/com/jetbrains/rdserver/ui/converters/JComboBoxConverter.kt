/*
 * Turns a Swing JComboBox into a remote UI combo-box model and keeps the two in step for the given
 * lifetime. convert picks an editable or non-editable model from isEditable, then copies the
 * enabled state, attaches default property tracking, maps one named client property onto the
 * model's validation result, and may wrap the result in an empty border. Items are drawn through
 * the combo's own cell renderer, and each drawn component is converted with toBeModel. Selection
 * made on the model side is written back to Swing between the track options' before and after
 * hooks; for non-editable combos, Swing list data events are copied into the model's values.
 * Constant strings come from a companion decoder that caches each value it decodes.
 */
package com.jetbrains.rdserver.ui.converters

import com.jetbrains.ide.model.uiautomation.BeComboBox
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeControlWithValidationOnProperty
import com.jetbrains.ide.model.uiautomation.BeEditorComboBox
import com.jetbrains.ide.model.uiautomation.BeEmptyBorder
import com.jetbrains.ide.model.uiautomation.ValidationResult
import com.jetbrains.ide.model.uiautomation.ValidationStates
import com.jetbrains.ide.model.uiautomation.ValidationStyle
import com.jetbrains.rd.ui.bedsl.dsl.combobox
import com.jetbrains.rd.ui.bedsl.dsl.withBorder
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.ui.converters.utils.ComponentPropertiesTrackerUtil
import javax.swing.JComboBox
import javax.swing.JList
import javax.swing.event.ListDataEvent
import javax.swing.event.ListDataListener

/**
 * Generic over the item type so convertItems can pass typed elements to the renderer.
 */
class JComboBoxConverter<T : Any> : RdConverter<JComboBox<T>> {

    override fun convert(component: JComboBox<T>, trackOptions: TrackOptions, lifetime: Lifetime): BeControl {
        // Editability is read once here, so a later change of isEditable does not switch the model
        // kind.
        val validationModel: BeControlWithValidationOnProperty = if(!component.isEditable) {
            getNonEditable(component, lifetime, trackOptions)
        }
        else {
            getEditable(component, lifetime, trackOptions)
        }

        validationModel.enabled.set(component.isEnabled)
        ComponentPropertiesTrackerUtil.trackComponentDefaultProperties(component, trackOptions, validationModel, lifetime)

        // Values of the tracked property set the validation result: one string gives an error,
        // another a warning, and null gives passed; any other value leaves the current result as
        // it is.
        ComponentPropertiesTrackerUtil.trackComponentNamedProperty(
            component,
            decodeString(672711931, 672719063, -672713037),
            trackOptions,
            lifetime
        ) { value: Any? ->
            if (value == decodeString(1204204731, 1204220583, -1204205833)) {
                validationModel.validationResult.set(ValidationResult(ValidationStates.validationError))
            } else if (value == decodeString(1204204724, 1204215759, -1204205833)) {
                validationModel.validationResult.set(ValidationResult(ValidationStates.validationWarning))
            } else if (value === null) {
                validationModel.validationResult.set(ValidationResult(ValidationStates.validationPassed))
            }
        }

        // Only a client property equal to Boolean true adds the border; an absent property or any
        // other value returns the model unwrapped.
        val withEmptyBorder = component.getClientProperty(decodeString(672711932, -672696153, -672713037)) == true
        return if(!withEmptyBorder) validationModel
        else validationModel.withBorder(BeEmptyBorder())
    }

    private fun getEditable(
        component: JComboBox<T>,
        lifetime: Lifetime,
        trackOptions: TrackOptions
    ): BeEditorComboBox {
        // Each item is drawn with a fresh JList at index i, not selected and not focused, and the
        // renderer result is forced non-null; its conversion uses a TrackOptions built from the
        // session and false, not the caller's options.
        fun convertEditableItems(): List<BeControl> = convertItems(component) { item, i ->
            toBeModel(
                component.renderer.getListCellRendererComponent(JList(), item, i, false, false)!!,
                TrackOptions(trackOptions.session, false),
                lifetime
            )
        }

        val items = convertEditableItems()

        val editor = component.editor.editorComponent
        // The editor component is converted with the caller's trackOptions, unlike the item
        // previews.
        val editorBeModel = toBeModel(editor, trackOptions, lifetime)
        val editingModel = BeEditorComboBox(editorBeModel)
        editingModel.values.addAll(items)
        editingModel.validationStyle.value = ValidationStyle.Border
        // Only the model-to-Swing direction is wired here, and unlike the non-editable path it
        // does not check modelChangeTrack; setting selectedIndex fires Swing's own listeners
        // between the hooks.
        editingModel.selectedIndex.change.advise(lifetime) { selectedIndex ->
            trackOptions.beforeModelChange?.invoke()
            component.selectedIndex = selectedIndex
            trackOptions.afterModelChange?.invoke()
        }

        return editingModel
    }

    private fun getNonEditable(
        component: JComboBox<T>,
        lifetime: Lifetime,
        trackOptions: TrackOptions
    ): BeComboBox {
        fun convertNonEditableItems(): List<BeControl> = convertItems(component) { item, i ->
            toBeModel(
                component.renderer.getListCellRendererComponent(JList(), item, i, false, false)!!,
                TrackOptions(trackOptions.session, false),
                lifetime
            )
        }

        val values = convertNonEditableItems()
        // Fallback chain: if the index is out of range (for example -1 when nothing is selected),
        // getOrNull gives null and the first item is used; if the list is empty, null is drawn at
        // index 0 with the caller's options.
        val selectedValue: BeControl = values.getOrNull(component.selectedIndex)
            ?: values.firstOrNull()
            ?: toBeModel(component.renderer.getListCellRendererComponent(JList(), null, 0, false, false), trackOptions, lifetime)

        // lateinit because the selection callback reads model, which exists only once combobox
        // returns; a callback run before the assignment would throw.
        lateinit var model: BeComboBox
        model = combobox(
            lifetime,
            values,
            selectedValue,
            "",
            { item ->
                if (trackOptions.modelChangeTrack) {
                    trackOptions.beforeModelChange?.invoke()
                    val modelChangeComponent = trackOptions.modelChangeComponentProvider?.invoke()
                    // A provider result that is a JComboBox takes the selection; null or any other
                    // type falls back to the converted component.
                    val comboBox = modelChangeComponent as? JComboBox<*> ?: component
                    // indexOf gives -1 for an item not in values, and setSelectedIndex(-1) clears
                    // the Swing selection.
                    comboBox.selectedIndex = model.values.indexOf(item)
                    trackOptions.afterModelChange?.invoke()
                }
            },
            { it }
        )

        if (trackOptions.componentChangeTrack) {
            val dataListener = object : ListDataListener {
                override fun intervalAdded(e: ListDataEvent?) {
                    // Redraws every item and then takes index0..index1 inclusive; for example, an
                    // add at 2..3 inserts subList(2, 4) at position 2.
                    val items = convertNonEditableItems()
                    model.values.addAll(e!!.index0, items.subList(e.index0, e.index1 + 1))
                }

                override fun intervalRemoved(e: ListDataEvent?) {
                    // Removing from high to low keeps the lower indices valid; for example, 1..3
                    // removes 3, then 2, then 1.
                    for (i in e!!.index1 downTo e.index0) {
                        model.values.removeAt(i)
                    }
                }

                override fun contentsChanged(e: ListDataEvent?) {
                    // Any content change rebuilds the whole list, and the Swing selection is
                    // copied again because the old indices may no longer match.
                    val items = convertNonEditableItems()
                    model.values.clear()
                    model.values.addAll(items)
                    model.selectedIndex.set(component.selectedIndex)
                }
            }

            // The listener is added only if the lifetime is still alive, and it is removed when
            // the lifetime ends.
            lifetime.bracketIfAlive({
                component.model.addListDataListener(dataListener)
            }, {
                component.model.removeListDataListener(dataListener)
            })
        }

        return model
    }


    private fun <R> convertItems(
        component: JComboBox<T>,
        itemConverter: (item: T, index: Int) -> R
    ): List<R> {
        // Walks the Swing model in index order, so the result lines up one-to-one with model
        // positions.
        val count = component.model.size

        return (0 until count).map { index ->
            val item = component.model.getElementAt(index)

            itemConverter(item, index)
        }
    }

    companion object {
        /**
         * Applied in a cycle by character position within a chunk (j % 7), combined with the
         * per-blob key.
         */
        private val CHUNK_MASKS = intArrayOf(36, 74, 59, 65, 16, 8, 101)

        /**
         * Indexed by the low byte of an encoded string's first character to get the shift used in
         * decodeString.
         */
        private val SHIFT_TABLE = intArrayOf(
            128, 116, 81, 241, 58, 144, 71, 64, 51, 111,
            225, 103, 177, 248, 185, 50, 22, 60, 27, 19,
            109, 95, 198, 202, 155, 237, 121, 174, 80, 76,
            216, 167, 133, 106, 8, 122, 197, 254, 228, 151,
            173, 20, 93, 105, 10, 244, 125, 40, 89, 126,
            42, 114, 238, 53, 113, 195, 247, 161, 43, 214,
            184, 206, 224, 234, 218, 158, 134, 0, 252, 30,
            149, 132, 3, 157, 73, 131, 180, 168, 21, 210,
            55, 190, 221, 175, 63, 251, 54, 130, 246, 87,
            220, 208, 29, 97, 226, 7, 129, 104, 35, 166,
            147, 200, 179, 178, 249, 24, 4, 199, 169, 17,
            25, 91, 15, 203, 165, 46, 211, 14, 98, 72,
            36, 6, 107, 56, 194, 68, 12, 77, 37, 170,
            148, 164, 33, 154, 57, 139, 209, 205, 49, 119,
            85, 140, 79, 192, 67, 11, 74, 159, 235, 41,
            253, 108, 243, 83, 135, 213, 62, 230, 188, 255,
            176, 172, 38, 152, 16, 84, 118, 99, 196, 222,
            193, 239, 204, 31, 232, 171, 123, 182, 231, 117,
            44, 78, 26, 90, 191, 94, 181, 39, 92, 150,
            156, 187, 59, 137, 47, 124, 23, 217, 245, 215,
            227, 153, 141, 13, 70, 189, 75, 86, 101, 201,
            229, 45, 233, 5, 32, 143, 88, 242, 186, 96,
            2, 120, 162, 212, 223, 52, 34, 102, 112, 100,
            219, 48, 163, 142, 136, 183, 160, 61, 69, 9,
            236, 146, 207, 65, 66, 28, 82, 127, 1, 138,
            250, 18, 145, 110, 240, 115
        )

        /**
         * One entry per slot; decodedStrings is the matching lazy cache of the same size.
         */
        private val encodedStrings: Array<String?>
        private val decodedStrings: Array<String?>

        // Splits the packed blobs into length-prefixed chunks and unmasks each chunk.
        init {
            val strings = arrayOfNulls<String>(11)
            var count = 0
            var blob = ""
            var blobLength = blob.length
            var chunkLength = 9
            // Starting at -1 lets the first increment land on 0; later increments step over each
            // chunk's length character.
            var position = -1
            var key = 123
            var lastBlob = false
            while (true) {
                position++
                val chars = blob.substring(position, position + chunkLength).toCharArray()
                for (j in chars.indices) {
                    // Each character is XORed with the blob key combined with the cyclic mask.
                    chars[j] = (chars[j].code xor (key xor CHUNK_MASKS[j % 7])).toChar()
                }
                strings[count++] = String(chars).intern()
                position += chunkLength
                // If characters remain, the one at position gives the next chunk's length; the
                // loop ends once the second blob is used up.
                if (position < blobLength) {
                    chunkLength = blob[position].code
                    continue
                }
                if (lastBlob) {
                    break
                }
                blob = ""
                blobLength = blob.length
                chunkLength = 2
                position = -1
                key = 91
                lastBlob = true
            }
            encodedStrings = strings
            decodedStrings = arrayOfNulls(11)
        }

        // Strings are kept encoded and decoded lazily on first use, then cached.
        private fun decodeString(index: Int, key: Int, seed: Int): String {
            // The slot is folded to 16 bits and must land inside the 11-entry arrays.
            val slot = (index xor seed xor 0xfffff24b.toInt()) and 0xffff
            if (decodedStrings[slot] == null) {
                val chars = encodedStrings[slot]!!.toCharArray()
                val shift = SHIFT_TABLE[chars[0].code and 0xff]
                val mixed = key xor seed
                // Both keys subtract the shift and wrap into 0..255; for example, a low byte of 16
                // with shift 20 gives -4, then 252.
                var evenKey = (mixed and 0xff) - shift
                if (evenKey < 0) {
                    evenKey += 256
                }
                // The odd key comes from the second byte of the combined key and seed.
                var oddKey = ((mixed and 0xffff) ushr 8) - shift
                if (oddKey < 0) {
                    oddKey += 256
                }
                for (j in chars.indices) {
                    if (j % 2 == 0) {
                        chars[j] = (chars[j].code xor evenKey).toChar()
                        // The key is rotated right by 3 within 8 bits and mixed with the decoded
                        // character, so each character depends on the earlier ones of the same
                        // parity.
                        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
                    } else {
                        chars[j] = (chars[j].code xor oddKey).toChar()
                        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
                    }
                }
                // Later calls for the same slot return this cached, interned value without
                // decoding again.
                decodedStrings[slot] = String(chars).intern()
            }
            return decodedStrings[slot]!!
        }
    }

}
