/*
 * A local component backed by a control model. The public constructor gives it new, empty bounds
 * and visibility properties. The private one lets deepClone pass in cloned properties while
 * keeping the same control.
 */
package com.jetbrains.rd.ide.model

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.framework.base.deepClonePolymorphic
import com.jetbrains.rd.framework.impl.RdOptionalProperty
import com.jetbrains.rd.util.string.PrettyPrinter

/** A local component that the frontend builds from a remote-UI control model. */
class LxLocalBeControl private constructor(
    val control: BeControl,
    _bounds: RdOptionalProperty<LxRect>,
    _visible: RdOptionalProperty<Boolean>
) : LxLocalComponent(_bounds, _visible) {
    constructor(control: BeControl) : this(control, RdOptionalProperty(LxRect), RdOptionalProperty(com.jetbrains.rd.framework.FrameworkMarshallers.Bool))

    override fun print(printer: PrettyPrinter) {
        printer.println("LxLocalBeControl (")
        printer.indent {
            // The control is printed with toString, not through the printer.
            print("control = "); println(control.toString())
            print("bounds = "); _bounds.print(printer); println()
            print("visible = "); _visible.print(printer); println()
        }
        printer.print(")")
    }

    /**
     * Only the two properties are cloned; control is the same object in the original and the
     * clone.
     */
    override fun deepClone(): LxLocalBeControl =
        LxLocalBeControl(control, _bounds.deepClonePolymorphic(), _visible.deepClonePolymorphic())
}
