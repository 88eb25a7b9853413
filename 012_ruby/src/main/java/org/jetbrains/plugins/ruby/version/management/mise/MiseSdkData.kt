/*
 * Carries mise-specific SDK data, showing "mise" as its presentable text and returning itself as
 * the typed instance.
 */
package org.jetbrains.plugins.ruby.version.management.mise

import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerSdkDataBase

class MiseSdkData(miseVersionManagerHandler: MiseVersionManagerHandler)
  : RubyVersionManagerSdkDataBase<MiseSdkData>(miseVersionManagerHandler) {
  override fun getPresentableText(): String = "mise"
  override fun self(): MiseSdkData = this
}
