/*
 * Runs cap's task listing for a module, parses each output line into a task name and description,
 * and registers one IDE action per task. The constructor subscribes to file changes and starts a
 * first refresh on a pooled thread; a created or changed file named Capfile starts another.
 * refresh clears the name map, runs the listing under a blocking progress, then registers actions
 * for names that have no action yet. Both maps are ConcurrentHashMaps because getters may read
 * them while a pooled-thread load is writing.
 */
package org.jetbrains.plugins.ruby.tasks.capistrano;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.intellij.lang.annotations.Language;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.run.RunnerUtil;
import org.jetbrains.plugins.ruby.tasks.capistrano.actions.CapistranoAction;
import org.jetbrains.plugins.ruby.tasks.capistrano.task.CapistranoTask;
import org.jetbrains.plugins.ruby.tasks.capistrano.task.CapistranoTaskImpl;

public final class CapistranoTaskModuleCacheImpl extends CapistranoTaskModuleCache implements Disposable {
  private static final Logger LOG = Logger.getInstance(CapistranoTaskModuleCache.class);

  /**
   * A task's line of the listing, "cap deploy:check   # Check required files", its arguments left out of the name
   * ("cap hello[name]   # Say hello").
   */
  @Language("RegExp")
  private static final String TASK_INFO_PATTERN_STR = "^cap\\s([^\\s\\[]+)(?:\\[[^\\]]*])?\\s+#?(.*)";
  /**
   * The # is optional, so "cap deploy:setup  Prepares" yields deploy:setup and Prepares. "cap
   * deploy" with nothing after the name fails, because at least one whitespace character must
   * follow the name. matches() needs the whole line, so any other line is only logged.
   */
  private static final Pattern TASK_INFO_PATTERN = Pattern.compile(TASK_INFO_PATTERN_STR);

  /**
   * Action ids look like "capistrano: deploy:check", which keeps them apart from other action ids.
   */
  private static final String ACTION_ID_PREFIX = "capistrano: ";

  @NotNull
  private final com.intellij.openapi.module.Module myModule;
  @NotNull
  private final Project myProject;

  /**
   * Maps a task name to its trimmed description. A later line with the same name overwrites the
   * earlier one.
   */
  private final Map<String, String> myTaskNamesToDescriptions = new ConcurrentHashMap<>();

  /**
   * Filled only by registerCapistranoActions and never cleared, so actions outlive a refresh that
   * drops their task.
   */
  private final Map<String, CapistranoAction> myActions = new ConcurrentHashMap<>();


  public CapistranoTaskModuleCacheImpl(@NotNull final com.intellij.openapi.module.Module module) {
    myModule = module;
    myProject = myModule.getProject();

    // The connection is parented to this service, so the subscription ends when the service is
    // disposed.
    myModule.getProject().getMessageBus().connect(this).subscribe(VirtualFileManager.VFS_CHANGES, new CapistranoFileChangeListener());
    // The first load runs off the constructor's thread, since it starts a process.
    ApplicationManager.getApplication().executeOnPooledThread(this::refresh);
  }

  @Override
  public void dispose() {
  }

  public Collection<CapistranoAction> getActions() {
    return myActions.values();
  }

  public void initializeTasks() {
    // On a disposed project the map stays as refresh left it after clearing, so nothing new is
    // registered.
    if (myProject.isDisposed()) return;
    final Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(myModule);
    // cap runs where the module's Capfile is (the project's folder when there is none)
    final VirtualFile capfile = CapistranoUtil.getCapFile(myModule);
    final VirtualFile dir = capfile != null ? capfile.getParent() : myProject.getBaseDir();
    // The executable serves only as a precondition and as the name in error reports; the listing
    // itself is started through executeScript.
    final String capistrano_executable = CapistranoUtil.getCapistranoExecutable(sdk, myModule);
    LOG.info("Initializing tasks for " + myModule.getName());
    // If any of the three is missing, no listing runs and the map stays empty after refresh's
    // clear.
    if (sdk != null && dir != null && capistrano_executable != null) {


      Runnable runnable = () -> {
        try {
          // The script runs on the thread that runs this runnable, so output is ready before
          // parsing.
          final ProcessOutput output = CapistranoUtil.executeScript(sdk, myModule, "cap", dir, CapistranoUtil.getTaskListingArgs(myModule));

          if (output != null) {
            // stderr is reported, but stdout is still parsed, so partial output still yields
            // tasks.
            RunnerUtil.reportErrorsIfNeeded(myProject, "Errors", capistrano_executable, output.getStderr());

            final String outputStr = output.getStdout();
            LOG.debug("output of the task listing\n" + outputStr);
            for (String line : StringUtil.splitByLines(outputStr)) {
              final Matcher matcher = TASK_INFO_PATTERN.matcher(line);
              if (matcher.matches()) {
                String taskName = matcher.group(1).trim();
                String taskDesc = matcher.group(2).trim();
                myTaskNamesToDescriptions.put(taskName, taskDesc);
              }
              else {
                LOG.debug("Unable to parse line \"" + line + "\"");
              }
            }
          }
          else {
            LOG.warn("No capistrano tasks listed, output is null for module " + myModule.getName());
            // Returns before the "initialized" log, leaving the map empty.
            return;
          }
        }
        catch (ExecutionException e) {
          // The error is logged, then control falls through to the log lines below with the map as
          // it stands.
          LOG.error(e);
        }
        LOG.info("Tasks for " + myModule.getName() + " initialized");
        if (LOG.isDebugEnabled()) {
          for (Map.Entry<String, String> entry : myTaskNamesToDescriptions.entrySet()) {
            LOG.debug(entry.getKey() + " - " + entry.getValue());
          }
        }
      };

      // Blocks with cancellation off (false) until the runnable ends, so refresh registers actions
      // from a fully parsed map.
      ProgressManager.getInstance().runProcessWithProgressSynchronously(runnable,
                                                                        RBundle.message("capistrano.getting.tasks.progress.title"),
                                                                        false, myProject);
    }
    else {
      LOG.info("Unable to initialize tasks for " + myModule.getName());
    }
  }

  public CapistranoAction getActionByName(final String taskName) {
    // Null for an unknown name, or for a task whose action was never put here.
    return myActions.get(taskName);
  }

  /**
   * New task objects from the map on every call, in a new set: the background load may fill the
   * map meanwhile.
   */
  public Set<CapistranoTask> getTasks() {
    final Set<CapistranoTask> tasks = new HashSet<>();
    myTaskNamesToDescriptions.forEach((taskName, description) -> tasks.add(new CapistranoTaskImpl(taskName, description)));
    return tasks;
  }

  private void registerCapistranoActions(@NotNull ActionManager actionManager) {
    // Works on a snapshot, so the loop is not affected by later map changes.
    final Set<CapistranoTask> capistranoTasks = getTasks();
    for (CapistranoTask cap_task : capistranoTasks) {
      final String taskName = cap_task.getName();
      final String id = generateActionId(taskName);
      // Skips ids the ActionManager already knows, whether from an earlier refresh or elsewhere.
      // myActions then keeps its old entry for that name, or gets none.
      if (isRegistered(actionManager, id)) continue;

      CapistranoAction action = new CapistranoAction(cap_task);
      myActions.put(taskName, action);
      actionManager.registerAction(id, action);
    }
  }

  /**
   * Clears the map before reloading, so tasks that are gone from the output vanish. Actions that
   * are already registered stay in place. One load at a time: the constructor's, a Capfile
   * change's and the project activity's may overlap.
   */
  public synchronized void refresh() {
    myTaskNamesToDescriptions.clear();
    initializeTasks();
    final ActionManager actionManager = ActionManager.getInstance();
    registerCapistranoActions(actionManager);
  }

  private static String generateActionId(@NotNull String taskName) {
    return ACTION_ID_PREFIX + taskName;

  }

  /**
   * Despite the parameter name, callers pass the full prefixed action id.
   */
  private static boolean isRegistered(final ActionManager actionManager, final String taskName) {

    final AnAction action = actionManager.getAction(taskName);
    return action != null;
  }

  private class CapistranoFileChangeListener implements BulkFileListener {
    @Override
    public void after(@NotNull final List<? extends VFileEvent> events) {
      for (VFileEvent event : events) {
        // Only content changes and creations count; deleting, moving or renaming a Capfile does
        // not reload.
        if (event instanceof VFileContentChangeEvent || event instanceof VFileCreateEvent) {
          final VirtualFile file = event.getFile();
          // The match is on the exact name, so a Capfile in any folder triggers a reload, not just
          // this module's.
          if (file != null && "Capfile".equals(file.getName())) {
            // Each matching event queues its own refresh. Because refresh is synchronized, the
            // queued refreshes run one after another.
            ApplicationManager.getApplication().executeOnPooledThread(CapistranoTaskModuleCacheImpl.this::refresh);
          }
        }
      }
    }
  }
}
