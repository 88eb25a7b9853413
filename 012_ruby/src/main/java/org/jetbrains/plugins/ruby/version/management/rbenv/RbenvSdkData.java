/*
 * Holds rbenv SDK settings on top of the shared version-manager data. It adds an optional gemset
 * name that is serialized, copied, compared and hashed together with the base fields. Changes go
 * through withGemsetName, which checks writability first. The static helpers pull this type out of
 * an Sdk's stored additional data.
 */
package org.jetbrains.plugins.ruby.version.management.rbenv;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.util.ObjectUtils;
import com.intellij.util.xmlb.annotations.OptionTag;

import java.util.Objects;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.version.management.GemsetSupporter;
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerSdkData;
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerSdkDataBase;

public class RbenvSdkData extends RubyVersionManagerSdkDataBase<RbenvSdkData> implements GemsetSupporter<RbenvSdkData> {
  /**
   * Persisted under the "gemset-name" option tag; null means no gemset is set.
   */
  @OptionTag("gemset-name")
  private @Nullable String myGemsetName;

  public RbenvSdkData(@NotNull RbenvVersionManagerHandler handler) {
    super(handler);
  }

  @Override
  public @Nullable String getGemsetName() {
    return myGemsetName;
  }

  @Override
  public @NotNull RbenvSdkData withGemsetName(@Nullable String gemsetName) {
    // Checked before the field changes, so an instance that is not writable is not updated.
    assertWritable();
    myGemsetName = gemsetName;
    return self();
  }

  @Override
  protected @NotNull RbenvSdkData copyTo(@NotNull RbenvSdkData target) {
    // Base fields are copied first and the gemset second, so the copy keeps the name as well.
    return super.copyTo(target).withGemsetName(getGemsetName());
  }

  @Override
  public @NotNull String getPresentableText() {
    return "Rbenv sdk, gemset " + getGemsetName();
  }

  @Override
  protected @NotNull RbenvSdkData self() {
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Compares exact classes, so a subclass instance never equals an RbenvSdkData.
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    RbenvSdkData data = (RbenvSdkData)o;
    if (myGemsetName != null ? !myGemsetName.equals(data.myGemsetName) : data.myGemsetName != null) return false;
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Mixes in the gemset hash, or 0 for null, so objects that are equal under equals also hash
    // alike.
    result = 31 * result + (myGemsetName != null ? myGemsetName.hashCode() : 0);
    return result;
  }

  @Contract(value = "null -> null", pure = true)
  public static @Nullable RbenvSdkData from(@Nullable Sdk sdk) {
    // Returns null both for a null sdk and for an sdk whose data belongs to another manager's
    // type.
    return ObjectUtils.tryCast(RubyVersionManagerSdkData.from(sdk), RbenvSdkData.class);
  }

  @Contract(pure = true)
  public static @NotNull RbenvSdkData notNullFrom(@NotNull Sdk sdk) {
    // Throws NullPointerException, with a message naming the sdk, when from returns null.
    return Objects.requireNonNull(from(sdk), () -> "Failed to extract from " + sdk);
  }
}
