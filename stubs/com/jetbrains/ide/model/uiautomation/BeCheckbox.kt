// Stand-in for the remote UI framework: a check box bound to a property.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.util.reactive.IProperty

class BeCheckbox(val text: String, val checked: IProperty<Boolean>) : BeControl()
