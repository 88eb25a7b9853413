/*
 * Records the file names taken from a file-loading call's string arguments in the require/load
 * index.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall

import com.intellij.psi.stubs.IndexSink

import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RFileUtil
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyRequireLoadIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub

class RubyFileCallTypeIndexer : RubyCallTypeIndexer<List<String>> {
    override fun indexStub(callType: RubyCallType<List<String>>, stub: RPossibleCallStub<*>, sink: IndexSink) {
        val args = stub.callData.getData(callType)
        for (arg in args) {
            // A null file name ends the whole loop, so later arguments are not indexed, while an
            // empty name skips only that argument.
            val fileName = RFileUtil.getFileName(arg) ?: return
            if (fileName.isEmpty()) continue
            sink.occurrence(RubyRequireLoadIndex.KEY, fileName)
        }
    }
}
