// Stand-in for the remote UI framework: an icon that follows an icon property.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.util.reactive.IPropertyView
import javax.swing.Icon

class BeIcon(val icon: IPropertyView<Icon?>) : BeControl()
