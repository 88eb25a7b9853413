/*
 * Abstract application-level service for Ruby SDKs that run on a remote interpreter: adding them,
 * syncing gems and helpers, obtaining credentials, and providing runners and system accessors.
 * Callers get the implementation through `getInstance`. The static helpers work without the
 * service: `isRemoteSdk(Sdk)` checks the SDK's type and additional data, and `isDownloading` reads
 * a per-SDK user-data flag. The topic lets listeners hear about SDK transfer state changes.
 */
package org.jetbrains.plugins.ruby.remote;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkType;
import com.intellij.openapi.util.Key;
import com.intellij.remote.RemoteConnectionCredentialsWrapper;
import com.intellij.remote.RemoteCredentials;
import com.intellij.util.messages.Topic;

import java.util.Collection;
import java.util.function.Consumer;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.run.RubyRunner;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkSystemAccessor;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;

/**
 * Manages remote Ruby interpreter SDKs
 */
public abstract class RubyRemoteInterpreterManager {

  public static final Topic<RubyRemoteSdkTransferListener> RUBY_REMOTE_SDK_TRANSFER_LISTENER_TOPIC =
    new Topic<>("Sdk transfer state changed", RubyRemoteSdkTransferListener.class);

  /**
   * Per-SDK flag read by `isDownloading`; it is protected so that implementations can set it.
   */
  protected static final Key<Boolean> RUBY_REMOTE_SDK_TRANSFER_STATE_KEY = new Key<>("RUBY_REMOTE_SDK_TRANSFER_STATE_KEY");

  /**
   * May return null, for example when no SDK is added.
   */
  @Nullable
  public abstract Sdk addRemoteSdk(@Nullable Project associatedProject,
                                   @NotNull Collection<Sdk> existingSdks,
                                   SdkType @NotNull [] allSdkTypes);

  public abstract boolean isEnabled();

  /**
   * Checks a raw interpreter path and depends on the implementation, unlike the static overload
   * that takes an SDK.
   */
  public abstract boolean isRemoteSdk(@Nullable String interpreterPath);

  @Contract("null -> false")
  public static boolean isRemoteSdk(@Nullable Sdk sdk) {
    // Both checks must pass: a Ruby SDK type alone, or remote additional data alone, is not
    // enough.
    return sdk != null && sdk.getSdkType() instanceof RubySdkType && sdk.getSdkAdditionalData() instanceof RubyRemoteSdkAdditionalData;
  }

  public abstract boolean producesSshSdkCredentials(@NotNull Sdk sdk);

  public abstract void updateGemsCopy(@NotNull Sdk remoteSdk, @Nullable Module representativeModule, boolean userRequest);

  public abstract void updateHelpers(@NotNull Sdk remoteSdk);

  /**
   * Blocking form that may throw; `produceRemoteCredentials` below hands the credentials to a
   * consumer instead.
   */
  @NotNull
  public abstract RemoteCredentials getRemoteCredentials(@NotNull RemoteConnectionCredentialsWrapper sdkCredentialsHolder,
                                                         @Nullable Project modalityStateProject,
                                                         boolean allowSynchronousInteraction)
    throws InterruptedException, ExecutionException;

  public abstract void produceRemoteCredentials(@NotNull RemoteConnectionCredentialsWrapper sdkCredentialsHolder,
                                                @Nullable Project modalityStateProject,
                                                boolean allowSynchronousInteraction,
                                                @NotNull Consumer<RemoteCredentials> credentialsConsumer);

  @NotNull
  public abstract RubyRunner getRunner(@NotNull RubyRemoteSdkAdditionalData additionalData, @Nullable Module module);

  @NotNull
  public abstract RubySdkSystemAccessor getRubySdkSystemAccessor(@NotNull RubyRemoteSdkAdditionalData rubySdkAdditionalData);

  public abstract void fullyLoadCredentials(@NotNull RubyRemoteSdkAdditionalData additionalData);

  @NotNull
  public static RubyRemoteInterpreterManager getInstance() {
    // Returns whichever implementation the application registered for this service class.
    return ApplicationManager.getApplication().getService(RubyRemoteInterpreterManager.class);
  }

  public static boolean isDownloading(@NotNull Sdk sdk) {
    // True only when the flag is set to TRUE; an absent flag gives false.
    return sdk.getUserData(RUBY_REMOTE_SDK_TRANSFER_STATE_KEY) == Boolean.TRUE;
  }
}
