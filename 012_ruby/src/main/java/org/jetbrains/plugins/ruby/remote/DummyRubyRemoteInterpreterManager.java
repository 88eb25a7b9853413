/*
 * Implementation of the remote interpreter manager that reports remote support as unavailable.
 * `isEnabled` and both SDK checks return false, and the update and credential-loading hooks do
 * nothing. Adding an SDK throws UnsupportedOperationException, and both credential methods throw
 * IllegalStateException. Asking for a runner or a system accessor for remote SDK data logs an
 * error and returns the local one, so callers still get a usable non-null object.
 */
package org.jetbrains.plugins.ruby.remote;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkType;
import com.intellij.remote.RemoteConnectionCredentialsWrapper;
import com.intellij.remote.RemoteCredentials;

import java.util.Collection;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.run.RubyLocalRunner;
import org.jetbrains.plugins.ruby.ruby.run.RubyRunner;
import org.jetbrains.plugins.ruby.ruby.sdk.LocalRubySdkSystemAccessor;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkSystemAccessor;

final class DummyRubyRemoteInterpreterManager extends RubyRemoteInterpreterManager {
  private static final Logger LOG = Logger.getInstance(DummyRubyRemoteInterpreterManager.class);

  private DummyRubyRemoteInterpreterManager() {

  }

  @Override
  public Sdk addRemoteSdk(@Nullable Project project,
                          @NotNull Collection<Sdk> existingSdks,
                          SdkType @NotNull [] sdkTypes) {
    // Throws rather than returning null, although the base signature allows null.
    throw new UnsupportedOperationException("not implemented");
  }

  @Override
  public boolean isEnabled() {
    return false;
  }

  @Override
  public boolean isRemoteSdk(@Nullable String interpreterPath) {
    // No interpreter path is ever treated as remote.
    return false;
  }

  @Override
  public boolean producesSshSdkCredentials(@NotNull Sdk sdk) {
    return false;
  }

  @Override
  public void updateGemsCopy(@NotNull Sdk sdk, @Nullable Module module, boolean asynchronous) {

  }

  @Override
  public void updateHelpers(@NotNull Sdk sdk) {

  }

  @Override
  @NotNull
  public RemoteCredentials getRemoteCredentials(@NotNull RemoteConnectionCredentialsWrapper wrapper,
                                                @Nullable Project project,
                                                boolean allowSynchronousInteraction) {
    // Throws instead of returning, so callers reach this only if they ignore `isEnabled`.
    throw new IllegalStateException("No plugin");
  }

  @Override
  public void produceRemoteCredentials(@NotNull RemoteConnectionCredentialsWrapper wrapper,
                                       @Nullable Project project,
                                       boolean allowSynchronousInteraction,
                                       @NotNull Consumer<RemoteCredentials> consumer) {
    // Throws before the consumer is called, so it never receives credentials.
    throw new IllegalStateException("No plugin");
  }

  @Override
  @NotNull
  public RubyRunner getRunner(@NotNull RubyRemoteSdkAdditionalData data, @Nullable Module module) {
    // Logged as an error because the remote data is ignored and the command runs locally.
    LOG.error("returning local runner for remote sdk (" + data + ")");

    return RubyLocalRunner.getRunner(module);
  }

  @Override
  @NotNull
  public RubySdkSystemAccessor getRubySdkSystemAccessor(@NotNull RubyRemoteSdkAdditionalData data) {
    LOG.error("returning local ruby sdk system accessor for remote sdk " + data);
    // Same fallback as `getRunner`: remote SDK data is logged and answered with the local
    // accessor.
    return LocalRubySdkSystemAccessor.getInstance();
  }

  @Override
  public void fullyLoadCredentials(@NotNull RubyRemoteSdkAdditionalData data) {

  }
}
