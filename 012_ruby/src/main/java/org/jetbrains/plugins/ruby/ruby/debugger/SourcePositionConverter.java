package org.jetbrains.plugins.ruby.ruby.debugger;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.XSourcePosition;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.debugger.impl.RubyPosition;

/**
 * Converts between positions in the IDE's files and positions the debugged Ruby process reports;
 * the two differ when the process runs elsewhere with its own paths.
 */
public interface SourcePositionConverter {
  /** The debugger's position for a place in a file of the IDE. */
  @Nullable
  RubyPosition createRemotePosition(@NotNull XSourcePosition xSourcePosition);

  /** The path the debugged process knows the file by. */
  @Nullable
  String getRemotePath(@NotNull VirtualFile file);

  /** The place in the IDE's files for a position the debugger reported, or null when no file matches. */
  @Nullable
  XSourcePosition createLocalPosition(@NotNull RubyPosition rubyPosition);
}
