/*
 * Decorates a base XSourcePosition: line, offset and file are delegated to it, and it adds an
 * optional suspension location plus a highlight range. The range is computed once at construction
 * from that location by RubyLocationMapper. The smart-step handler reads the location back to map
 * step variants. equals and hashCode both cover all three fields.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.impl.XDebuggerUtilImpl;
import com.intellij.xdebugger.impl.ui.ExecutionPointHighlighter;

import java.util.Objects;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.rubyforge.debugcommons.model.RubySuspensionLocation;

public class RubySourcePosition implements XSourcePosition, ExecutionPointHighlighter.HighlighterProvider {
  @NotNull
  private final XSourcePosition myBasePosition;
  @Nullable
  private final TextRange myHighlightRange;
  @Nullable
  private final RubySuspensionLocation myLocation;

  public RubySourcePosition(@NotNull XSourcePosition basePosition,
                            @Nullable RubySuspensionLocation location,
                            @NotNull Project project) {
    myLocation = location;
    myBasePosition = basePosition;
    // Without a location there is nothing to map, so the range stays null and the mapper is never
    // built.
    if (location == null) {
      myHighlightRange = null;
      return;
    }
    // getLine and getFile read myBasePosition, so it must be assigned before this call; reordering
    // the assignments would throw a NullPointerException here.
    myHighlightRange = new RubyLocationMapper(getLine(), getFile(), project).getLocationTextRange(location);
  }

  @Nullable
  public RubySuspensionLocation getLocation() {
    return myLocation;
  }

  /**
   * A null base gives null; any non-null base gives a position, even when location is null.
   */
  @Contract("null,_,_ -> null; !null,_,_ -> !null")
  @Nullable
  public static RubySourcePosition createPosition(@Nullable XSourcePosition basePosition,
                                                  @Nullable RubySuspensionLocation location,
                                                  @NotNull Project project) {
    return basePosition == null ? null : new RubySourcePosition(basePosition, location, project);
  }

  @Override
  public int getLine() {
    return myBasePosition.getLine();
  }

  @Override
  public int getOffset() {
    return myBasePosition.getOffset();
  }

  @NotNull
  @Override
  public VirtualFile getFile() {
    return myBasePosition.getFile();
  }

  @NotNull
  @Override
  public Navigatable createNavigatable(@NotNull Project project) {
    return XDebuggerUtilImpl.createNavigatable(project, this);
  }

  @Nullable
  @Override
  public TextRange getHighlightRange() {
    return myHighlightRange;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof RubySourcePosition)) return false;

    RubySourcePosition position = (RubySourcePosition)o;

    // Two positions are equal only when the base position, the highlight range and the location
    // all match, with null ranges or locations equal to each other.
    if (!myBasePosition.equals(position.myBasePosition)) return false;
    if (!Objects.equals(myHighlightRange, position.myHighlightRange)) return false;
    if (!Objects.equals(myLocation, position.myLocation)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Fields are folded in with multiplier 31, and a null range or location adds 0, which matches
    // the null handling in equals.
    int result = myBasePosition.hashCode();
    result = 31 * result + (myHighlightRange != null ? myHighlightRange.hashCode() : 0);
    result = 31 * result + (myLocation != null ? myLocation.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "RubySourcePosition{" +
           "myBasePosition=" + myBasePosition +
           ", myHighlightRange=" + myHighlightRange +
           ", myLocation=" + myLocation +
           '}';
  }
}
