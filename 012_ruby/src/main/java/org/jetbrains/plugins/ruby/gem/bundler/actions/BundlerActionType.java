/*
 * Lists the `bundle` subcommands the actions can run. Each constant returns the word passed to
 * `GemRunner.bundle`, which is also shown in the dialog title and used as the key for remembered
 * extra arguments.
 */
package org.jetbrains.plugins.ruby.gem.bundler.actions;

import org.jetbrains.annotations.NotNull;

public enum BundlerActionType {
  CLEAN {
    @Override
    public @NotNull String getCommand() {
      return "clean";
    }
  },
  CONFIG {
    @Override
    public @NotNull String getCommand() {
      return "config";
    }
  },
  GEM {
    @Override
    public @NotNull String getCommand() {
      return "gem";
    }
  },
  INIT {
    @Override
    public @NotNull String getCommand() {
      return "init";
    }
  },
  INSTALL {
    @Override
    public @NotNull String getCommand() {
      return "install";
    }
  },
  LOCK {
    @Override
    public @NotNull String getCommand() {
      return "lock";
    }
  },
  OUTDATED {
    @Override
    public @NotNull String getCommand() {
      return "outdated";
    }
  },
  PACK {
    @Override
    public @NotNull String getCommand() {
      return "pack";
    }
  },
  UPDATE {
    @Override
    public @NotNull String getCommand() {
      return "update";
    }
  };

  /**
   * Each constant overrides this, so a new constant must supply its own command word.
   */
  public abstract @NotNull String getCommand();
}
