/*
 * Records the partial that a render call targets, taken from its first argument, as a key in the
 * render-call index.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.callTypes

import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.stubs.IndexSink
import com.intellij.util.PathUtil
import org.jetbrains.plugins.ruby.rails.codeInsight.RenderCallIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeIndexer
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub

class RenderCallTypeIndexer : RubyCallTypeIndexer<List<String>> {
  override fun indexStub(callType: RubyCallType<List<String>>, stub: RPossibleCallStub<*>, sink: IndexSink) {
    val data = stub.getCallData().getData(callType)
    // An empty argument list records nothing.
    val path = data.firstOrNull() ?: return
    val file = PathUtil.getFileName(path)
    if (StringUtil.isEmpty(file)) return
    // Partial files start with an underscore, which is added only when missing. For example,
    // "users/form" gives the file "form", then "_form", and the key "users/_form". A bare "form"
    // has no parent and gives just "_form".
    val partialName = if (file.startsWith("_")) file else "_$file"
    val parent = PathUtil.getParentPath(path)
    sink.occurrence(RenderCallIndex.KEY, (if (StringUtil.isEmpty(parent)) "" else "$parent/") + partialName)
  }
}
