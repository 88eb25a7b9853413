package com.jetbrains.codeWithMe.model

/** The connection extension of a client's protocol; it carries no members of its own. */
class CodeWithMeConnectionExtModel : ProtocolExtModel("CodeWithMeConnectionExtModel") {
  /**
   * With no members to copy, a clone is just a new instance.
   */
  override fun deepClone(): CodeWithMeConnectionExtModel = CodeWithMeConnectionExtModel()
}
