package org.jetbrains.plugins.ruby.ruby.lang.psi.holders;

import org.jetbrains.annotations.NotNull;

import java.util.Objects;

/**
 * One file a Ruby file requires: the path as written (evaluated), and whether it is relative to the requiring file
 * ({@code require_relative}) or looked up on the load path ({@code require}).
 */
public final class RequireInfo {
  private final String myPath;
  private final boolean myRelative;

  /**
   * path must not be null, because equals and hashCode read it.
   */
  public RequireInfo(@NotNull String path, boolean relative) {
    myPath = path;
    myRelative = relative;
  }

  @NotNull
  public String getPath() {
    return myPath;
  }

  public boolean isRelative() {
    return myRelative;
  }

  @Override
  public boolean equals(Object o) {
    // Equal only when both the path and the relativeness match, so require 'a' and
    // require_relative 'a' stay distinct in sets.
    return o instanceof RequireInfo other && myRelative == other.myRelative && myPath.equals(other.myPath);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myPath, myRelative);
  }

  @Override
  public String toString() {
    // Reads like the Ruby call, e.g. "require_relative lib/a".
    return (myRelative ? "require_relative " : "require ") + myPath;
  }
}
