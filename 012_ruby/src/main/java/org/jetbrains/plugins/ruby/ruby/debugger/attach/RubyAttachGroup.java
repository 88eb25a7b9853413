/*
 * A single shared presentation group that collects Ruby processes in the debugger's
 * attach-to-process list. Each process is labelled by its argument string, or by its full command
 * line when it has no arguments. Its icon is a warning balloon when the process is in the set that
 * RubyAttachDebuggerProvider keeps in the data holder, and the Ruby icon otherwise.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.attach;

import com.intellij.execution.process.ProcessInfo;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.xdebugger.attach.XAttachProcessPresentationGroup;

import icons.RubyIcons;

import java.util.Set;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public final class RubyAttachGroup implements XAttachProcessPresentationGroup {

  /**
   * The constructor is private, so every caller uses this one instance.
   */
  public static final RubyAttachGroup INSTANCE = new RubyAttachGroup();

  private RubyAttachGroup() {
  }

  @Override
  public int getOrder() {
    return -10;
  }

  @NotNull
  @Override
  public String getGroupName() {
    return "Ruby";
  }

  @NotNull
  @Override
  public Icon getItemIcon(@NotNull Project project,
                          @NotNull ProcessInfo info,
                          @NotNull UserDataHolder dataHolder) {
    // The set may be null when the holder carries none; then every process falls through to the
    // Ruby icon.
    Set<ProcessInfo> nonSdkProcesses = RubyAttachDebuggerProvider.getProcessInfosWithoutSdk(dataHolder);

    if (nonSdkProcesses != null && nonSdkProcesses.contains(info)) {
      return AllIcons.General.BalloonWarning;
    }

    return RubyIcons.Ruby.Ruby;
  }

  @Override
  public @Nls @NotNull String getItemDisplayText(@NotNull Project project,
                                                 @NotNull ProcessInfo info,
                                                 @NotNull UserDataHolder dataHolder) {
    return getProcessPresentationText(info);
  }

  @NotNull
  @NlsSafe
  public static String getProcessPresentationText(@NotNull ProcessInfo info) {
    // For example, a process whose args are "rails server" is shown as that text, not as its whole
    // command line.
    if (!info.getArgs().isEmpty()) {
      return info.getArgs();
    }

    return info.getCommandLine();
  }
}
