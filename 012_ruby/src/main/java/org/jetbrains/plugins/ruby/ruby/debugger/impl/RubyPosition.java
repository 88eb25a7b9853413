/*
 * Value object for a debugger frame position: file path, line and an optional suspension location.
 * Equality and hashing use only path and line, so two positions that differ only in location are
 * equal and share a hash.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.impl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.rubyforge.debugcommons.model.RubyFrame;
import org.rubyforge.debugcommons.model.RubySuspensionLocation;

public class RubyPosition {
  @NotNull
  private final String myPath;
  @Nullable
  private final RubySuspensionLocation myLocation;
  private final int myLine;

  /**
   * Takes path, line and location from the frame.
   */
  public RubyPosition(@NotNull RubyFrame rubyFrame) {
    this(rubyFrame.getFile(), rubyFrame.getLine(), rubyFrame.getLocation());
  }

  public RubyPosition(@NotNull String path, int line, @Nullable RubySuspensionLocation location) {
    myPath = path;
    myLine = line;
    myLocation = location;
  }

  @NotNull
  public String getPath() {
    return myPath;
  }

  public int getLine() {
    return myLine;
  }

  @Nullable
  public RubySuspensionLocation getLocation() {
    return myLocation;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof RubyPosition)) return false;

    RubyPosition that = (RubyPosition)o;

    // The location is not compared, matching hashCode below.
    if (myLine != that.myLine) return false;
    if (!myPath.equals(that.myPath)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Uses the usual 31-multiplier combination over path and line only.
    int result = myPath.hashCode();
    result = 31 * result + myLine;
    return result;
  }

  @Override
  public String toString() {
    return "RubyPosition{" +
           "myPath='" + myPath + '\'' +
           ", myLine=" + myLine +
           ", myLocation=" + myLocation +
           '}';
  }
}
