// Stand-in for the host platform: where stub serializers and element factories are registered by element type.
package com.intellij.psi.stubs;

import com.intellij.psi.tree.IElementType;

public interface StubRegistry {
  void registerStubSerializer(IElementType type, StubSerializer<?> serializer);

  void registerStubSerializingFactory(IElementType type, StubSerializingElementFactory<?, ?> factory);
}
