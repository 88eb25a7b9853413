/*
 * Collects the settings for one gem install command through chained with-methods, each of which
 * changes this object and returns it, and exposes them through getters. The sources list only
 * grows: repeated withSources calls add URLs to it and never replace it.
 */
package org.jetbrains.plugins.ruby.gem;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Options to install gem (with "gem install" command)
 *
 */
public final class GemInstallCommandOptions {

  /**
   * getSources returns this same list rather than a copy, so callers see later additions and can
   * change it directly.
   */
  private final @NotNull List<@NotNull String> sources = new ArrayList<>();

  /**
   * Stays null until withInstallDir is given a value.
   */
  private @Nullable String installDir = null;

  private boolean ignoreDependencies = false;

  private boolean force = false;

  private boolean noDocument = false;

  public @NotNull List<@NotNull String> getSources() {
    return sources;
  }

  public @Nullable String getInstallDir() {
    return installDir;
  }

  public boolean getIgnoreDependencies() {
    return ignoreDependencies;
  }

  public boolean getForce() {
    return force;
  }

  public boolean getNoDocument() {
    return noDocument;
  }


  public GemInstallCommandOptions withSources(final @NotNull List<@Nullable String> sources) {
    // URLs are appended after any sources added by earlier calls.
    for (final String sourceUrl : sources) {
      // Null entries are dropped, so an input of [a, null, b] adds only a and b.
      if (sourceUrl != null) {
        this.sources.add(sourceUrl);
      }
    }
    return this;
  }

  public GemInstallCommandOptions withInstallDir(final @Nullable String installDir) {
    this.installDir = installDir;
    return this;
  }

  /**
   * The no-argument forms here and below only switch a flag on, while the boolean overloads can
   * also switch it back off.
   */
  public GemInstallCommandOptions withIgnoreDependencies() {
    return withIgnoreDependencies(true);
  }

  public GemInstallCommandOptions withIgnoreDependencies(final boolean ignoreDependencies) {
    this.ignoreDependencies = ignoreDependencies;
    return this;
  }

  public GemInstallCommandOptions withForce() {
    return withForce(true);
  }

  public GemInstallCommandOptions withForce(final boolean force) {
    this.force = force;
    return this;
  }

  public GemInstallCommandOptions withNoDocument() {
    return withNoDocument(true);
  }

  public GemInstallCommandOptions withNoDocument(final boolean noDocument) {
    this.noDocument = noDocument;
    return this;
  }
}
