/*
 * Offers Ruby debuggers for entries in the IDE's attach-to-process list. For a process on a Unix
 * host that can run commands, it runs lsof through /bin/sh and caches a pid-to-executable map per
 * host in the shared context holder. It treats the process as Ruby only if its pid is in that map.
 * If the executable path matches a configured Ruby SDK of the right kind (local or remote), one
 * debugger for that SDK is returned. Otherwise the process is recorded as having no SDK, and a
 * cached list of this host's SDKs is offered, headed by a placeholder entry that opens project
 * settings.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.attach;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessInfo;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.SystemInfoRt;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.remote.RemoteCredentials;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.xdebugger.attach.EnvironmentAwareHost;
import com.intellij.xdebugger.attach.LocalAttachHost;
import com.intellij.xdebugger.attach.XAttachDebugger;
import com.intellij.xdebugger.attach.XAttachDebuggerProvider;
import com.intellij.xdebugger.attach.XAttachHost;
import com.intellij.xdebugger.attach.XAttachPresentationGroup;
import com.intellij.xdebugger.attach.osHandlers.AttachOSHandler;
import com.intellij.xdebugger.attach.osHandlers.UnixAttachOSHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.VisibleForTesting;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.remote.RubyRemoteInterpreterManager;
import org.jetbrains.plugins.ruby.remote.RubyRemoteSdkAdditionalData;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.support.UIUtil;

public class RubyAttachDebuggerProvider implements XAttachDebuggerProvider {
  private static final Logger LOG = Logger.getInstance(RubyAttachDebuggerProvider.class);

  /**
   * Set of processes for which no SDK matched, stored in the context holder and exposed through
   * the public getter and setter below.
   */
  private static final Key<Set<ProcessInfo>> ORPHAN_PROCESSES_KEY = Key.create("RubyAttachDebuggerProvider.NON_SDK_PROCESSES");
  /**
   * Caches the fallback debugger list in the context holder, so it is built once per context
   * instead of once per process.
   */
  private static final Key<List<XAttachDebugger>> SDK_BASED_ATTACH_DEBUGGERS_KEY = Key.create("RubyAttachDebuggerProvider.DEBUGGERS");
  /**
   * Per-host pid-to-executable maps, so lsof runs at most once for each host within one context
   * holder.
   */
  private static final Key<Map<XAttachHost, Map<Integer, String>>> RUBY_PROCESS_MAP_KEY =
    Key.create("RubyAttachDebuggerProvider.pidsMap");

  /**
   * lsof -c ruby lists open files of processes whose command name starts with "ruby". The grep
   * keeps lines ending in bin/ruby, optionally followed by version digits and dots, such as
   * /usr/bin/ruby or /opt/bin/ruby3.2, which is the interpreter binary itself.
   */
  private static final String RUBY_PROCESSES_OBTAINING_COMMAND = "lsof -c ruby | grep -E 'bin/ruby([[:digit:]]+\\.?)*$'";

  @Override
  public @NotNull XAttachPresentationGroup<ProcessInfo> getPresentationGroup() {
    return RubyAttachGroup.INSTANCE;
  }

  @Override
  public boolean isAttachHostApplicable(@NotNull XAttachHost attachHost) {
    // Process discovery needs to execute a command on the host, which only environment-aware hosts
    // support.
    return attachHost instanceof EnvironmentAwareHost;
  }

  @Override
  public @NotNull List<? extends XAttachDebugger> getAvailableDebuggers(
    @NotNull Project project,
    @NotNull XAttachHost attachHost,
    @NotNull ProcessInfo processInfo,
    @NotNull UserDataHolder contextHolder
  ) {
    LOG.debug("Computing ruby debuggers for: ", "project=", project, "; ", "host=", attachHost, "; ", "process=", processInfo, "; ",
              "context=", contextHolder);
    if (!(attachHost instanceof EnvironmentAwareHost)) {
      LOG.debug("Host is not environment aware: " + attachHost);
      return Collections.emptyList();
    }

    // The lookup depends on /bin/sh and lsof, so non-Unix handlers get no debuggers.
    final AttachOSHandler attachOSHandler = ((EnvironmentAwareHost)attachHost).getOsHandler();
    if (!(attachOSHandler instanceof UnixAttachOSHandler)) {
      LOG.debug("We can attach to unix only, got ", attachOSHandler);
      return Collections.emptyList();
    }

    // Lookup by pid acts as the filter: a process missing from the lsof map is not treated as
    // Ruby.
    final Map<Integer, String> rubyProcesses = getRubyProcessMap(attachHost, contextHolder);
    LOG.debug("Current ruby processes on ", attachHost, ": ", rubyProcesses);
    if (!rubyProcesses.containsKey(processInfo.getPid())) {
      LOG.debug("Process ", processInfo, " does not look ours");
      return Collections.emptyList();
    }

    // The executable comes from the lsof map here, because the pid was just found in it.
    final Sdk sdk = findSdkByResolvedPathAndMachineInfo(getExecutable(processInfo, rubyProcesses), attachHost);
    if (sdk != null) {
      LOG.debug("Process sdk detected as ", sdk);
      return Collections.singletonList(new RubyAttachDebugger(sdk));
    }

    LOG.debug("No sdk detected for ", processInfo, " falling back to sdks suggestion");
    // The process is recorded before falling back, so code reading the orphan set can tell which
    // entries had no matching SDK.
    registerOrphanProcess(processInfo, contextHolder);
    return getCompatibleSdkAttachDebuggers(project, attachHost, contextHolder);
  }

  private static @NotNull Map<Integer, String> getRubyProcessMap(@NotNull XAttachHost host, @NotNull UserDataHolder contextHolder) {
    Map<XAttachHost, Map<Integer, String>> hostProcessMap =
      RUBY_PROCESS_MAP_KEY.get(contextHolder);

    if (hostProcessMap == null) {
      hostProcessMap = new HashMap<>();
      RUBY_PROCESS_MAP_KEY.set(contextHolder, hostProcessMap);
    }

    // The cast relies on getAvailableDebuggers having already rejected hosts that are not
    // environment-aware.
    return hostProcessMap.computeIfAbsent(host, it -> computeRubyProcessesMap((EnvironmentAwareHost)it));
  }

  private static @NotNull List<XAttachDebugger> getCompatibleSdkAttachDebuggers(
    @NotNull Project project,
    @NotNull XAttachHost hostInfo,
    @NotNull UserDataHolder contextHolder
  ) {
    List<XAttachDebugger> debuggersList = contextHolder.getUserData(SDK_BASED_ATTACH_DEBUGGERS_KEY);
    if (debuggersList != null) {
      return debuggersList;
    }

    // Debuggers are sorted by display name in descending order. The placeholder is then inserted
    // at index 0 so it always comes first.
    debuggersList = RubySdkType.getAllValidRubySdks().stream()
      .filter(sdk -> isSdkFromHost(project, sdk, hostInfo))
      .map(RubyAttachDebugger::new)
      .sorted(Comparator.comparing(RubyAttachDebugger::getDebuggerDisplayName).reversed())
      .collect(Collectors.toList());
    debuggersList.add(0, new RubyFakeXAttachDebugger());

    contextHolder.putUserData(SDK_BASED_ATTACH_DEBUGGERS_KEY, debuggersList);
    return debuggersList;
  }

  private static void registerOrphanProcess(@NotNull ProcessInfo processInfo, @NotNull UserDataHolder contextHolder) {
    Set<ProcessInfo> nonSdkProcesses = getProcessInfosWithoutSdk(contextHolder);
    // The set is created lazily on first use and written back, so later calls add to the same set.
    if (nonSdkProcesses == null)
      nonSdkProcesses = new HashSet<>();
    nonSdkProcesses.add(processInfo);
    setProcessInfosWithoutSdk(contextHolder, nonSdkProcesses);
  }

  public static @Nullable Set<ProcessInfo> getProcessInfosWithoutSdk(@NotNull UserDataHolder dataHolder) {
    return dataHolder.getUserData(ORPHAN_PROCESSES_KEY);
  }

  public static void setProcessInfosWithoutSdk(@NotNull UserDataHolder dataHolder, @NotNull Set<ProcessInfo> processes) {
    dataHolder.putUserData(ORPHAN_PROCESSES_KEY, processes);
  }

  private static boolean isSdkFromHost(@NotNull Project project, @NotNull Sdk sdk, @NotNull XAttachHost hostInfo) {
    // A remote SDK fits only an environment-aware host. If its credentials are not SSH-based, it
    // is accepted without comparing hosts; otherwise the host must match the SDK's credentials.
    // Failing to fetch the credentials counts as no match.
    if (sdk.getSdkAdditionalData() instanceof RubyRemoteSdkAdditionalData remoteSdkAdditionalData) {
      if (hostInfo instanceof EnvironmentAwareHost environmentAwareHost) {
        if (!RubyRemoteInterpreterManager.getInstance().producesSshSdkCredentials(sdk)) {
          return true;
        }
        try {
          RemoteCredentials credentials = remoteSdkAdditionalData.getRemoteCredentials(project, true);
          return environmentAwareHost.isSameHost(credentials);
        }
        catch (InterruptedException | ExecutionException e) {
          LOG.warn("Could not obtain remote SDK credentials", e);
          return false;
        }
      } else {
        return false;
      }
    }

    // A non-remote SDK fits only the local host.
    return hostInfo instanceof LocalAttachHost;
  }


  private static @NotNull Map<Integer, String> computeRubyProcessesMap(final @NotNull EnvironmentAwareHost host) {
    final Map<Integer, String> result = new HashMap<>();
    final List<String> commandsList = new ArrayList<>();
    commandsList.add("/bin/sh");
    commandsList.add("-c");
    commandsList.add(RUBY_PROCESSES_OBTAINING_COMMAND);

    try {
      LOG.debug("Fetching ruby processes using: ", commandsList);
      final ProcessOutput processOutput = host.getProcessOutput(new GeneralCommandLine(commandsList));
      // grep exits with 1 when nothing matches, so a host with no Ruby processes also logs this
      // warning. Stdout is parsed in both cases.
      if (processOutput.getExitCode() != 0) {
        LOG.warn("Error running lsof command: " + processOutput);
      } else {
        LOG.debug("Fetched ruby processes as ", processOutput);
      }
      for (String line : processOutput.getStdoutLines()) {
        // lsof prints nine whitespace-separated columns (COMMAND PID USER FD TYPE DEVICE SIZE/OFF
        // NODE NAME). For "ruby 1234 me txt REG 1,4 52000 567 /usr/bin/ruby", this maps 1234 to
        // /usr/bin/ruby. A path containing spaces yields more than nine fields, so its line is
        // skipped.
        final String[] pidAndExec = line.split("\\s+");
        if (pidAndExec.length != 9) {
          LOG.warn("Bad line format from lsof, 9 fields expected, ignoring: " + line);
          continue;
        }

        // the last pid/exec pair wins, it's fine.
        result.put(Integer.valueOf(pidAndExec[1]), pidAndExec[8]);
      }
    } catch (ExecutionException e) {
      LOG.warn("Could not obtain list of ruby processes: " + commandsList + ": " + e.getMessage());
      // The empty map is still cached by computeIfAbsent, so every process on this host is
      // rejected for the rest of the context.
      return Collections.emptyMap();
    }

    LOG.debug("Fetched ruby processes as ", result);
    return result;
  }

  @Contract("null,_ -> null")
  private static @Nullable Sdk findSdkByResolvedPathAndMachineInfo(@Nullable String exepath, @NotNull XAttachHost hostInfo) {
    // Without an executable path there is nothing to compare, so no SDK is returned.
    if (exepath == null) return null;

    // Returns the first Ruby SDK that matches, or null if none does.
    return ContainerUtil.find(ProjectJdkTable.getInstance().getSdksOfType(RubySdkType.getInstance()),
                              (sdk) -> {
                                // The local host accepts only local SDKs, and any other host
                                // accepts only remote ones.
                                if (hostInfo instanceof LocalAttachHost && sdk.getSdkAdditionalData() instanceof RubyRemoteSdkAdditionalData)
                                  return false;
                                if (!(hostInfo instanceof LocalAttachHost) && !(sdk.getSdkAdditionalData() instanceof RubyRemoteSdkAdditionalData))
                                  return false;

                                String sdkPath = sdk.getHomePath();
                                if (sdk.getSdkAdditionalData() instanceof RubyRemoteSdkAdditionalData) {
                                  // For a remote SDK, the interpreter path on the remote machine
                                  // is compared instead of the home path.
                                  sdkPath = ((RubyRemoteSdkAdditionalData)sdk.getSdkAdditionalData()).getInterpreterPath();
                                }
                                if (sdkPath == null) return false;
                                // native OS + case sensitivity,
                                // hence the ugliness of the code below
                                if (SystemInfoRt.isFileSystemCaseSensitive ? sdkPath.equals(exepath) : sdkPath.equalsIgnoreCase(exepath))
                                  return true;
                                // A second try with the canonical SDK path resolves symlinks. For
                                // example, an SDK configured as /opt/rubies/current/bin/ruby that
                                // links to /opt/rubies/3.2/bin/ruby matches the resolved path that
                                // lsof reports. An unreadable path counts as no match.
                                try {
                                  final String canonicalSdkPath = new File(sdkPath).getCanonicalPath();
                                  return (SystemInfoRt.isFileSystemCaseSensitive ? canonicalSdkPath.equals(exepath)
                                                                                 : canonicalSdkPath.equalsIgnoreCase(exepath));
                                }
                                catch (IOException ex) {
                                  return false;
                                }
                              });
  }


  private static @Nullable String getExecutable(@NotNull ProcessInfo info, @NotNull Map<Integer, String> pidcache) {
    final String res = pidcache.get(info.getPid());
    // Prefers the path reported by lsof for the pid and falls back to the canonical path from
    // ProcessInfo, which may be empty and then yields null.
    return (res == null) ? info.getExecutableCannonicalPath().orElse(null) : res;
  }

  @VisibleForTesting
  public static final class RubyFakeXAttachDebugger implements XAttachDebugger {

    @Override
    public @NotNull String getDebuggerDisplayName() {
      return RBundle.message("ruby.attach.add.sdk.for.host");
    }

    @Override
    public @Nullable String getDebuggerSelectedTitle() {
      return RBundle.message("ruby.attach.add.sdk.for.host.title");
    }

    @Override
    public void attachDebugSession(@NotNull Project project, @NotNull XAttachHost attachHost, @NotNull ProcessInfo processInfo) {
      UIUtil.openRubyProjectSettings(project);
    }
  }
}
