package org.jetbrains.plugins.ruby.ruby.debugger.attach;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.attach.EnvironmentAwareHost;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.debugger.SourcePositionConverter;
import org.jetbrains.plugins.ruby.ruby.debugger.impl.RubyPosition;

/**
 * The position converter of a debug session attached to a process of the given host: positions
 * are converted by the SDK's converter; the host tells which machine the reported paths are on.
 */
final class SourcePositionDecorator implements SourcePositionConverter {
  @NotNull private final SourcePositionConverter myDelegate;
  @NotNull private final EnvironmentAwareHost myHost;

  /**
   * Adds only the host. Every conversion goes unchanged to the delegate.
   */
  SourcePositionDecorator(@NotNull SourcePositionConverter delegate, @NotNull EnvironmentAwareHost host) {
    myDelegate = delegate;
    myHost = host;
  }

  /**
   * The host the attached process runs on, which tells which machine the reported paths belong to.
   */
  @NotNull
  EnvironmentAwareHost getHost() {
    return myHost;
  }

  @Override
  @Nullable
  public RubyPosition createRemotePosition(@NotNull XSourcePosition xSourcePosition) {
    return myDelegate.createRemotePosition(xSourcePosition);
  }

  @Override
  @Nullable
  public String getRemotePath(@NotNull VirtualFile file) {
    return myDelegate.getRemotePath(file);
  }

  @Override
  @Nullable
  public XSourcePosition createLocalPosition(@NotNull RubyPosition rubyPosition) {
    return myDelegate.createLocalPosition(rubyPosition);
  }
}
