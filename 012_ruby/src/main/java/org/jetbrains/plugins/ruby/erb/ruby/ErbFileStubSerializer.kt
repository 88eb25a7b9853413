/*
 * Reuses the Ruby file stub serializer for the ERB file element type, registered under its own
 * external id "erb.ruby.FILE".
 */
package org.jetbrains.plugins.ruby.erb.ruby

import com.intellij.psi.tree.IFileElementType
import org.jetbrains.plugins.ruby.erb.ErbElementTypes
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyStubDefinition

class ErbFileStubSerializer : RubyStubDefinition.RubyFileStubSerializer() {
  override val fileElementType: IFileElementType = ErbElementTypes.ERB_FILE
  override fun getExternalId(): String = "erb.ruby.FILE"
}
