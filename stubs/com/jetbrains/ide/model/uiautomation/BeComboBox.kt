// Stand-in for the remote UI framework: a choice among values, bound to a property; each value shows as its control.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.util.reactive.IProperty

class BeComboBox<T>(val selected: IProperty<T>, val values: List<T>, val items: List<BeControl>) : BeControl()
