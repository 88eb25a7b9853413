/*
 * Table column whose cell for each forwarded port shows its type's name.
 */
package com.intellij.cwm.plugin.ports

import com.intellij.util.ui.ColumnInfo

class PortColumnInfo(value: String) : ColumnInfo<UiForwardedPort, String>(value) {
  override fun valueOf(item: UiForwardedPort): String = item.type.name
}
