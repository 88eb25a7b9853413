/*
 * Subclasses the unattended host starter and supplies its legacy command name from a private
 * companion constant.
 */
package com.jetbrains.rdserver.unattendedHost

class UnattendedHostHeadlessStarter : UnattendedHostStarter() {
  private companion object {
    const val legacyCommandName: String = ""
  }

  /**
   * The qualified name picks the companion constant, not this same-named property.
   */
  override val legacyCommandName: String get() = UnattendedHostHeadlessStarter.legacyCommandName
}
