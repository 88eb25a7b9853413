package org.jetbrains.plugins.ruby.rails.lang.psi.stubs.indexes;

import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyStringStubIndexExtension;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

/**
 * Association calls with an {@code as:} option ({@code has_many :comments, as: :commentable}), by that name: the
 * models a polymorphic {@code belongs_to :commentable} can refer to.
 */
public final class RailsPolymorphicAssociationRefereeIndex extends RubyStringStubIndexExtension<RCall> {
  /**
   * The persisted identity of the index; renaming the key makes it a different index.
   */
  public static final StubIndexKey<String, RCall> KEY = StubIndexKey.createIndexKey("rails.polymorphic.association.referee");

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
  public static RailsPolymorphicAssociationRefereeIndex getInstance() {
    // The registered extension; fails when it is not registered.
    return EP_NAME.findExtensionOrFail(RailsPolymorphicAssociationRefereeIndex.class);
  }
}
