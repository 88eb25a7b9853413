package org.jetbrains.plugins.ruby.remote;

import com.intellij.openapi.projectRoots.Sdk;

import org.jetbrains.annotations.NotNull;

/**
 * Told when the copy of a remote SDK's gems starts or stops being transferred.
 */
public interface RubyRemoteSdkTransferListener {
  /**
   * isDownloading is true when a transfer starts and false when it stops.
   */
  void transferStateChanged(@NotNull Sdk sdk, boolean isDownloading);
}
