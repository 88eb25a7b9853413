// Stand-in for the host platform: the description of one property of a stored type.
package com.intellij.platform.workspace.storage.metadata.model

class OwnPropertyMetadata(
  val name: String,
  val valueType: ValueTypeMetadata,
  val isComputable: Boolean,
  val isKey: Boolean,
  val isOpen: Boolean,
  val withDefault: Boolean,
)
