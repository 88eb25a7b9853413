package org.jetbrains.plugins.ruby.version.management;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkAdditionalData;

import java.util.Objects;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData;

/**
 * What a version manager keeps about one Ruby SDK, stored in the SDK's additional data. Data is
 * built through the {@code withX} methods while writable; {@link #copy()} gives a writable copy.
 */
public abstract class RubyVersionManagerSdkData<Data extends RubyVersionManagerSdkData<Data>> {
  private final @NotNull RubyVersionManagerHandler<Data> myHandler;
  /**
   * asReadOnly sets this and nothing clears it; copy() is the way back to writable data.
   */
  private boolean myReadOnly;

  protected RubyVersionManagerSdkData(@NotNull RubyVersionManagerHandler<Data> handler) {
    myHandler = handler;
  }

  public @NotNull RubyVersionManagerHandler<Data> getHandler() {
    return myHandler;
  }

  @NotNull
  protected abstract Data self();

  /**
   * Copies this data's own fields into the target and returns it.
   */
  @NotNull
  protected abstract Data copyTo(@NotNull Data target);

  @NotNull
  public abstract String getPresentableText();

  /**
   * Version managers without distributions ignore the id.
   */
  @NotNull
  public abstract Data withDistributionId(@NotNull String distributionId);

  /**
   * A writable copy with the same values.
   */
  public @NotNull Data copy() {
    // Starts from the handler's fresh data, so the copy is writable even when this data is
    // read-only.
    return copyTo(myHandler.createAdditionalData());
  }

  /**
   * Makes the data unchangeable: later {@code withX} calls fail.
   */
  public @NotNull Data asReadOnly() {
    // Marks this very object and returns it, not a copy, so every holder of the reference sees it
    // read-only.
    myReadOnly = true;
    return self();
  }

  /**
   * Every withX method must call this before it changes a field.
   */
  protected void assertWritable() {
    if (myReadOnly) {
      throw new IllegalStateException("Read-only version manager data: " + this);
    }
  }

  /**
   * Whether the config asks for the Ruby of this SDK; by default any SDK of the config's version
   * manager.
   */
  public boolean isMatching(@NotNull RubySdkConfig sdkConfig, @NotNull Sdk sdk) {
    return isMatchingVmHandler(sdkConfig);
  }

  protected boolean isMatchingVmHandler(@NotNull RubySdkConfig sdkConfig) {
    // Handlers are compared by identity, so the config and the data must share one handler
    // instance.
    return sdkConfig.vmHandler() == myHandler;
  }

  /**
   * Whether gems are installed into the user's own directories, so installing needs no sudo.
   */
  public boolean areGemsUserLocal(@NotNull Sdk sdk) {
    return true;
  }

  /**
   * Suffix of the names of remote SDKs made with this data.
   */
  public @NotNull String getRemoteSdkNameSuffix() {
    return myHandler.getRemoteNameSuffix();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The classes must match exactly. Subclasses compare their own fields on top of this.
    if (o == null || getClass() != o.getClass()) return false;
    return myHandler == ((RubyVersionManagerSdkData<?>)o).myHandler;
  }

  @Override
  public int hashCode() {
    return myHandler.hashCode();
  }

  @Override
  public String toString() {
    return getPresentableText();
  }

  @Contract("null -> null")
  public static @Nullable RubyVersionManagerSdkData<?> from(@Nullable SdkAdditionalData sdkAdditionalData) {
    // Only Ruby SDK additional data carries version-manager data; any other type gives null.
    return sdkAdditionalData instanceof RubySdkAdditionalData data ? data.getVersionManagerSdkAdditionalData() : null;
  }

  @Contract("null -> null")
  public static @Nullable RubyVersionManagerSdkData<?> from(@Nullable Sdk sdk) {
    return sdk == null ? null : from(sdk.getSdkAdditionalData());
  }

  public static @NotNull RubyVersionManagerSdkData<?> notNullFrom(@NotNull Sdk sdk) {
    // Throws NullPointerException naming the SDK when it has no version-manager data.
    return Objects.requireNonNull(from(sdk), () -> "No version manager data in " + sdk);
  }
}
