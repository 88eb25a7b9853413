package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.openapi.util.Pair;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;

public class RubyAttrCallTypeImpl {
  /** The attributes an {@code attr_*} call declares, each name with its type, as kept in a stub. */
  public static class AttrStorage extends RubyCallTypeBase.Storage<List<Pair<String, SerializableType>>> {
    public AttrStorage(List<Pair<String, SerializableType>> data) {
      super(data);
    }
  }
}
