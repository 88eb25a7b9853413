// Stand-in for the host platform: writes, reads and indexes the stubs of one element type.
package com.intellij.psi.stubs;

import java.io.IOException;

public interface StubSerializer<T> {
  /** The id the stubs are stored under. */
  String getExternalId();

  void serialize(T stub, StubOutputStream dataStream) throws IOException;

  T deserialize(StubInputStream dataStream, StubElement<?> parentStub) throws IOException;

  void indexStub(T stub, IndexSink sink);
}
