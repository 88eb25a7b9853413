/*
 * Carries how an install run behaves rather than what the gem command receives: whether installed
 * gems are checked again, whether the task runs in the background, whether the later gem sync is
 * asynchronous, whether errors are shown, and an optional callback. Every flag starts false, and
 * each with-method can only set one to true. The error map comes from the caller and is kept as
 * given, so install failures written into it are visible to the caller after the run.
 */
package org.jetbrains.plugins.ruby.gem;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Options to install gem (with where and how to install them)
 *
 */
public final class GemInstallProcessOptions {
  private boolean updateInstalledGems = false;
  private boolean backgroundable = false;
  private boolean asynchronousGemsSync = false;
  private boolean showErrors = false;
  private @Nullable Runnable callback = null;

  private final @NotNull Map<GemDependency, String> errorHolder;

  /**
   * Preset for a background run with asynchronous sync and shown errors; updateInstalledGems stays
   * false, so gems that are already satisfied are skipped.
   */
  public static @NotNull GemInstallProcessOptions installMissingOnlyAsync(final @NotNull Map<GemDependency, String> errorHolder) {
    return new GemInstallProcessOptions(errorHolder).withExecutingInBackground().withAsynchronousGemSync().withShowingErrors();
  }

  /**
   * Preset that sets only updateInstalledGems, so the task is modal, the sync is not asynchronous
   * and errors are not shown.
   */
  public static @NotNull GemInstallProcessOptions updateExistingSync(final @NotNull Map<GemDependency, String> errorHolder) {
    return new GemInstallProcessOptions(errorHolder).withUpdatingInstalledGems();
  }

  public GemInstallProcessOptions(final @NotNull Map<GemDependency, String> errorHolder) {
    this.errorHolder = errorHolder;
  }

  public GemInstallProcessOptions withUpdatingInstalledGems() {
    updateInstalledGems = true;
    return this;
  }

  public GemInstallProcessOptions withExecutingInBackground() {
    backgroundable = true;
    return this;
  }

  public GemInstallProcessOptions withAsynchronousGemSync() {
    asynchronousGemsSync = true;
    return this;
  }

  public GemInstallProcessOptions withShowingErrors() {
    showErrors = true;
    return this;
  }

  /**
   * Passing null clears any callback set earlier.
   */
  public GemInstallProcessOptions withCallback(final @Nullable Runnable callback) {
    this.callback = callback;
    return this;
  }

  public boolean shouldUpdateInstalledGems() {
    return updateInstalledGems;
  }

  public boolean isBackgroundable() {
    return backgroundable;
  }

  public boolean shouldPerformAsynchronousGemsSync() {
    return asynchronousGemsSync;
  }

  public boolean shouldShowErrors() {
    return showErrors;
  }

  public @Nullable Runnable getCallback() {
    return callback;
  }

  public @NotNull Map<GemDependency, String> getErrorHolder() {
    return errorHolder;
  }
}
