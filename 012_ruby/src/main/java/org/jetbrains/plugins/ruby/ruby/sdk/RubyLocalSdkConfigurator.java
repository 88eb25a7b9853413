/*
 * Handles Ruby SDKs whose additional data is RubySdkAdditionalData but not the remote kind. It
 * accepts such data, gives the local runner for a module and builds a local transfer around the
 * SDK's data. It also allows generic coverage runs and reports the LOCALHOST constant as the host.
 */
package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkAdditionalData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.remote.RubyRemoteSdkAdditionalData;
import org.jetbrains.plugins.ruby.ruby.run.RubyAbstractRunner;
import org.jetbrains.plugins.ruby.ruby.run.RubyLocalRunner;

public final class RubyLocalSdkConfigurator extends RubySdkConfigurator<RubySdkAdditionalData> {
  @Override
  public boolean supports(@NotNull SdkAdditionalData sdkAdditionalData) {
    // The second check keeps remote data out even when it passes the first.
    return sdkAdditionalData instanceof RubySdkAdditionalData && !(sdkAdditionalData instanceof RubyRemoteSdkAdditionalData);
  }

  @Override
  public @NotNull RubyAbstractRunner buildRunner(@NotNull RubySdkAdditionalData data, @Nullable Module module) {
    // The runner depends only on the module, which may be null; the data argument is not used.
    return RubyLocalRunner.getRunner(module);
  }

  @Override
  public @NotNull RubySdkTransfer buildSdkTransfer(@Nullable Project project, @NotNull Sdk sdk) {
    // The project argument plays no part; only the SDK's own additional data feeds the transfer.
    return new RubyLocalSdkTransfer(RubySdkAdditionalData.notNullFrom(sdk));
  }

  @Override
  public boolean supportsGenericCoverageRunning() {
    return true;
  }

  @Override
  public @NotNull String getHost(@NotNull SdkAdditionalData sdkAdditionalData) {
    return LOCALHOST;
  }
}
