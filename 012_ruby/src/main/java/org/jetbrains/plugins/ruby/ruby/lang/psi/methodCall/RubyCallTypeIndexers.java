package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.psi.stubs.IndexSink;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub;

/** Hands a call stub to the indexer its call type names. */
public class RubyCallTypeIndexers {
  /** Records what the call declares through its type's indexer; nothing for a type without one. */
  @SuppressWarnings("unchecked")
  public static <T> void index(RubyCallType<T> callType, RPossibleCallStub<?> stub, IndexSink sink) {
    // Unchecked cast: the indexer a call type gives is taken to serve that type's data type.
    RubyCallTypeIndexer<T> indexer = (RubyCallTypeIndexer<T>)callType.getIndexer();
    if (indexer != null) indexer.indexStub(callType, stub, sink);
  }
}
