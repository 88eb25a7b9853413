package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.psi.stubs.IndexSink;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub;

/**
 * Records in the stub indexes what a call of one call type declares (methods, attributes, classes, ...).
 */
public interface RubyCallTypeIndexer<T> {
  /**
   * Records into the sink what the stub's call declares; the stub was made for callType.
   */
  void indexStub(RubyCallType<T> callType, RPossibleCallStub<?> stub, IndexSink sink);
}
