/*
 * Adds a distribution id and a version manager path to the base data, both nullable and serialized
 * under their OptionTag names. Each setter checks writability before changing anything and returns
 * self() for chaining. copyTo replays both values onto a new writable instance, and equals and
 * hashCode extend the base handler comparison with both fields. isMatching narrows the base
 * handler check to SDKs whose normalized id begins with the config's distribution name.
 */
package org.jetbrains.plugins.ruby.version.management;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.util.xmlb.annotations.OptionTag;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.sdk.RubyVersionUtil;

/**
 * Data of version managers that install Ruby distributions: the distribution id (such as
 * "ruby-3.2.2") and where the version manager itself lives.
 */
public abstract class RubyVersionManagerSdkDataBase<Data extends RubyVersionManagerSdkDataBase<Data>> extends RubyVersionManagerSdkData<Data> {
  /**
   * Null until withDistributionId sets it; readers outside subclasses see it through
   * getDistributionId.
   */
  @OptionTag("distribution-id")
  protected @Nullable String myDistributionId;

  @OptionTag("version-manager-path")
  private @Nullable String myVersionManagerPath;

  protected RubyVersionManagerSdkDataBase(@NotNull RubyVersionManagerHandler<Data> handler) {
    super(handler);
  }

  /**
   * The distribution id, empty when none is set.
   */
  public @NotNull String getDistributionId() {
    // Callers get "" instead of null, so normalizing and the prefix test in isMatching never see
    // null.
    return myDistributionId == null ? "" : myDistributionId;
  }

  @Override
  public @NotNull Data withDistributionId(@NotNull String distributionId) {
    // Throws IllegalStateException once asReadOnly has been called on this instance.
    assertWritable();
    myDistributionId = distributionId;
    return self();
  }

  public boolean hasVersionManagerPath() {
    return myVersionManagerPath != null;
  }

  public @Nullable String getVersionManagerPath() {
    return myVersionManagerPath;
  }

  public @NotNull Data withVersionManagerPath(@Nullable String versionManagerPath) {
    assertWritable();
    myVersionManagerPath = versionManagerPath;
    return self();
  }

  /**
   * The config's distribution name must start the normalized id, so "3.2" matches "ruby-3.2.2".
   */
  @Override
  public boolean isMatching(@NotNull RubySdkConfig sdkConfig, @NotNull Sdk sdk) {
    // The handler check comes first, so a config read by another version manager never matches,
    // whatever the id.
    return isMatchingVmHandler(sdkConfig) &&
           RubyVersionUtil.normalizeVersionForVms(getDistributionId()).startsWith(sdkConfig.distName());
  }

  @Override
  protected @NotNull Data copyTo(@NotNull Data target) {
    // The target must still be writable, since both setters assert it; an unset id arrives in the
    // target as "" rather than null.
    return target.withDistributionId(getDistributionId()).withVersionManagerPath(myVersionManagerPath);
  }

  @Override
  public boolean equals(Object o) {
    // super.equals has already checked the same class and the same handler, so this cast cannot
    // fail.
    if (!super.equals(o)) return false;
    RubyVersionManagerSdkDataBase<?> that = (RubyVersionManagerSdkDataBase<?>)o;
    return Objects.equals(myDistributionId, that.myDistributionId) && Objects.equals(myVersionManagerPath, that.myVersionManagerPath);
  }

  @Override
  public int hashCode() {
    // Mixes the handler hash with the same raw fields equals compares, so equal data gives equal
    // hashes.
    return 31 * (31 * super.hashCode() + Objects.hashCode(myDistributionId)) + Objects.hashCode(myVersionManagerPath);
  }
}
