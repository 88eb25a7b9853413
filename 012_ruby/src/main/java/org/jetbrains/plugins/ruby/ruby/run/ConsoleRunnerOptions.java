/*
 * Fixed settings for a console run, made by a Builder that begins with the module and title it
 * requires. The listeners, working directory and reuse flag are optional. build copies the
 * listener list into an unmodifiable list, so later builder calls do not change options already
 * built. The reuse flag, by contrast, is the same AtomicBoolean object held by the builder and by
 * whoever passed it in, so a change through any holder is seen by all.
 */
package org.jetbrains.plugins.ruby.ruby.run;

import com.intellij.execution.process.ProcessListener;
import com.intellij.openapi.module.Module;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How a command runs in a console: for which module, under which title, in which directory, who
 * listens to the process, and whether its console tab may be reused by a later run.
 */
public final class ConsoleRunnerOptions {
  @NotNull private final Module myModule;
  @NotNull private final String myTitle;
  /**
   * Holds no nulls, because the builder drops them before they are added.
   */
  @NotNull private final List<ProcessListener> myProcessListeners;
  /**
   * Null when the builder was given none.
   */
  @Nullable private final String myWorkingDirectory;
  @NotNull private final AtomicBoolean myReuseProhibited;

  private ConsoleRunnerOptions(@NotNull Builder builder) {
    myModule = builder.myModule;
    myTitle = builder.myTitle;
    myProcessListeners = Collections.unmodifiableList(new ArrayList<>(builder.myProcessListeners));
    myWorkingDirectory = builder.myWorkingDirectory;
    myReuseProhibited = builder.myReuseProhibited;
  }

  @NotNull
  public static Builder builder(@NotNull Module module, @NotNull String title) {
    return new Builder(module, title);
  }

  @NotNull
  public Module getModule() {
    return myModule;
  }

  @NotNull
  public String getTitle() {
    return myTitle;
  }

  @NotNull
  public List<ProcessListener> getProcessListeners() {
    return myProcessListeners;
  }

  @Nullable
  public String getWorkingDirectory() {
    return myWorkingDirectory;
  }

  /** Set (possibly while the process runs) when the console must not be reused by the next run. */
  @NotNull
  public AtomicBoolean getReuseProhibited() {
    return myReuseProhibited;
  }

  public static final class Builder {
    @NotNull private final Module myModule;
    @NotNull private final String myTitle;
    @NotNull private final List<ProcessListener> myProcessListeners = new ArrayList<>();
    @Nullable private String myWorkingDirectory;
    /**
     * A new object per builder starts false, so builders that are given no flag never share one.
     */
    @NotNull private AtomicBoolean myReuseProhibited = new AtomicBoolean();

    private Builder(@NotNull Module module, @NotNull String title) {
      myModule = module;
      myTitle = title;
    }

    /** Null listeners are left out. */
    @NotNull
    public Builder withProcessListeners(@Nullable ProcessListener... listeners) {
      // A null array adds nothing. Repeated calls append, keeping order and duplicates.
      if (listeners != null) {
        for (ProcessListener listener : listeners) {
          if (listener != null) myProcessListeners.add(listener);
        }
      }
      return this;
    }

    @NotNull
    public Builder withWorkingDirectory(@Nullable String workingDirectory) {
      // A later call overwrites an earlier one; null clears it.
      myWorkingDirectory = workingDirectory;
      return this;
    }

    @NotNull
    public Builder withReuseProhibited(@NotNull AtomicBoolean reuseProhibited) {
      // The object itself is kept, not copied, so its owner can set it later and the built options
      // will see it.
      myReuseProhibited = reuseProhibited;
      return this;
    }

    @NotNull
    public ConsoleRunnerOptions build() {
      // Each call makes new options with their own copy of the listeners gathered so far.
      return new ConsoleRunnerOptions(this);
    }
  }
}
