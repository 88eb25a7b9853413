package org.jetbrains.plugins.ruby.rails.lang.psi.stubs.indexes;

import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyStringStubIndexExtension;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

/**
 * Polymorphic association calls ({@code belongs_to :commentable, polymorphic: true}), by the association name: the
 * names an {@code as:} option of another model can refer to.
 */
public final class RailsPolymorphicAssociationNameIndex extends RubyStringStubIndexExtension<RCall> {
  /**
   * The persisted identity of the index; renaming the key makes it a different index.
   */
  public static final StubIndexKey<String, RCall> KEY = StubIndexKey.createIndexKey("rails.polymorphic.association.name");

  @NotNull
  @Override
  public StubIndexKey<String, RCall> getKey() {
    return KEY;
  }

  @NotNull
  @Override
  protected Class<RCall> getPsiClass() {
    // Only RCall elements are stored under this key.
    return RCall.class;
  }

  @NotNull
  public static RailsPolymorphicAssociationNameIndex getInstance() {
    // The registered extension; fails when it is not registered.
    return EP_NAME.findExtensionOrFail(RailsPolymorphicAssociationNameIndex.class);
  }
}
