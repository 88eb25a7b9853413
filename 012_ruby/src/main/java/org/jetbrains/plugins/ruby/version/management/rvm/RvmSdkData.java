/*
 * RVM-specific SDK data that stores the selected Ruby and an optional gemset together in the
 * distribution id, as "ruby@gemset". It adds one flag for ignoring the global gemset. Each
 * with-method checks that the object is writable, changes this instance and returns it. copyTo
 * carries the flag over along with the base fields. The static from and notNullFrom helpers narrow
 * an SDK's generic version-manager data to this type.
 */
package org.jetbrains.plugins.ruby.version.management.rvm;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkAdditionalData;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ObjectUtils;

import java.util.Objects;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.sdk.RubyVersionUtil;
import org.jetbrains.plugins.ruby.version.management.GemsetSupporter;
import org.jetbrains.plugins.ruby.version.management.RubySdkConfig;
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerSdkData;
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerSdkDataBase;

public class RvmSdkData extends RubyVersionManagerSdkDataBase<RvmSdkData> implements GemsetSupporter<RvmSdkData> {
  private boolean myRVMIgnoreGlobalGemset;

  RvmSdkData(@NotNull RvmVersionManagerHandler handler) {
    super(handler);
  }

  @Override
  protected @NotNull RvmSdkData copyTo(final @NotNull RvmSdkData target) {
    return super.copyTo(target)
                .withRVMIgnoreGlobalGemset(isRVMIgnoreGlobalGemset());
  }

  @Override
  public @Nullable String getGemsetName() {
    String distributionId = getDistributionId();
    // Splits at the first "@": "ruby-3.2.2@rails" gives "rails", "ruby-3.2.2" gives null, and
    // "ruby-3.2.2@" gives "".
    int gemsetIndex = distributionId.indexOf("@");
    return gemsetIndex == -1 ? null : distributionId.substring(gemsetIndex + 1);
  }

  @Override
  @Deprecated
  public @NotNull RvmSdkData withGemsetName(final @Nullable String gemsetName) {
    assertWritable();
    // Keeps the Ruby part and replaces the gemset: "ruby-3.2.2@old" with "new" gives
    // "ruby-3.2.2@new", and a null name drops the gemset. When no id is set, the Ruby part is "",
    // which gives "@new".
    return withDistributionId(myDistributionId == null ? "" : getSelectedRubyVersion(), gemsetName);
  }

  private @NotNull String getSelectedRubyVersion() {
    String distributionId = getDistributionId();
    int gemsetIndex = distributionId.indexOf("@");
    // Text before the first "@", or the whole id when there is no "@".
    return gemsetIndex == -1 ? distributionId : distributionId.substring(0, gemsetIndex);
  }

  @SuppressWarnings("WeakerAccess")
  public boolean isRVMIgnoreGlobalGemset() {
    return myRVMIgnoreGlobalGemset;
  }

  @SuppressWarnings("WeakerAccess")
  public @NotNull RvmSdkData withRVMIgnoreGlobalGemset(final boolean RVMIgnoreGlobalGemset) {
    assertWritable();
    myRVMIgnoreGlobalGemset = RVMIgnoreGlobalGemset;
    return self();
  }

  public @NotNull RvmSdkData withDistributionId(@NotNull String selectedRuby, @Nullable String gemsetName) {
    assertWritable();
    // With a null gemset the id is just the Ruby name; with one, "@" joins the two parts.
    return super.withDistributionId(gemsetName == null ? selectedRuby : selectedRuby + "@" + gemsetName);
  }

  @Override
  public @NotNull String getRemoteSdkNameSuffix() {
    final String gemsetName = getGemsetName();
    // An empty gemset, as in "ruby@", gets the base suffix, the same as having no gemset.
    return StringUtil.isEmpty(gemsetName) ? super.getRemoteSdkNameSuffix() : RVMSupportUtil.getGemsetSuffix(gemsetName);
  }

  @Override
  public @NotNull String getPresentableText() {
    return "Rvm sdk, gemset " + getGemsetName();
  }

  @Override
  public boolean isMatching(final @NotNull RubySdkConfig sdkConfig,
                            final @NotNull Sdk sdk) {
    // Uses a prefix test on the normalized id, so a shorter dist name matches any id that starts
    // with it. Gemsets must be equal, and two nulls count as equal.
    return isMatchingVmHandler(sdkConfig) &&
           StringUtil.startsWith(RubyVersionUtil.normalizeVersionForVms(getDistributionId()), sdkConfig.distName()) &&
           Objects.equals(getGemsetName(), sdkConfig.gemset());
  }

  @Override
  protected @NotNull RvmSdkData self() {
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    RvmSdkData that = (RvmSdkData)o;

    // Extends the base equality with the flag; hashCode mixes the flag in as 1 or 0 to stay
    // consistent with equals.
    if (myRVMIgnoreGlobalGemset != that.myRVMIgnoreGlobalGemset) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (myRVMIgnoreGlobalGemset ? 1 : 0);
    return result;
  }

  @Contract("null -> null")
  public static @Nullable RvmSdkData from(final @Nullable SdkAdditionalData sdkAdditionalData) {
    // Gives null when the data is absent or belongs to another version manager.
    return ObjectUtils.tryCast(RubyVersionManagerSdkData.from(sdkAdditionalData), RvmSdkData.class);
  }

  public static @NotNull RvmSdkData notNullFrom(final @NotNull SdkAdditionalData sdkAdditionalData) {
    // Throws NullPointerException, with the data in its message, when the data is not RVM data.
    return Objects.requireNonNull(from(sdkAdditionalData), () -> "No Rvm sdk additional data in " + sdkAdditionalData);
  }

  @Contract("null -> null")
  public static @Nullable RvmSdkData from(final @Nullable Sdk sdk) {
    return ObjectUtils.tryCast(RubyVersionManagerSdkData.from(sdk), RvmSdkData.class);
  }

  public static @NotNull RvmSdkData notNullFrom(final @NotNull Sdk sdk) {
    return Objects.requireNonNull(from(sdk), () -> "No Rvm sdk additional data in " + sdk);
  }
}
