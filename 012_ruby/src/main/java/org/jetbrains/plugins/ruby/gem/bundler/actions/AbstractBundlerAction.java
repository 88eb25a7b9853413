/*
 * Base for IDE actions that run a `bundle` subcommand against a module's Ruby SDK. `update` shows
 * the action only when a module and a bundler gem are found and the subclass agrees.
 * `actionPerformed` passes the module to `runBundlerAction`. If the installed bundler does not
 * satisfy the dependency read by `BundlerGitLockReader`, that method first installs bundler in a
 * console, then runs `runBundleAction` on the event dispatch thread. `runBundleAction` gathers
 * extra arguments from a dialog, stored defaults or the test override, runs the optional
 * pre-flight check and starts `GemRunner.bundle`. Its completion callback runs the post-flight
 * action and completes the shared test future.
 */
package org.jetbrains.plugins.ruby.gem.bundler.actions;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.Computable;
import com.intellij.util.ObjectUtils;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresEdt;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.bundler.BundlerGitLockReader;
import org.jetbrains.plugins.ruby.gem.gem.GemRunner;
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil;
import org.jetbrains.plugins.ruby.gem.util.RubyGemSearchUtil;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

public abstract class AbstractBundlerAction extends DumbAwareAction {
  /**
   * Test-only override for the extra arguments, set only for the span of `doWithBundlerOptions`.
   * It is null outside that span, which `runBundleAction` reads as an empty string.
   */
  private static String ourBundlerOptions = null;
  protected static final Logger LOG = Logger.getInstance(AbstractBundlerAction.class);

  /**
   * Optional check run once before the next bundle command; a false result cancels that command.
   */
  private @Nullable Computable<Boolean> myPreFlightAction;
  /**
   * Run after the command completes and then cleared, so each one fires for a single run;
   * subclasses may supply another through `getPostFlightAction`.
   */
  private @Nullable Runnable myPostFlightAction;
  /**
   * Handed by reference to `GemRunner.bundle`; `setPostFlightActionNewTab` replaces the object
   * rather than setting its value.
   */
  private @NotNull AtomicBoolean myPostFlightActionNewTab = new AtomicBoolean(false);

  @Override
  public @NotNull ActionUpdateThread getActionUpdateThread() {
    // Visibility checks search gems and resolve SDKs, so `update` runs on a background thread.
    return ActionUpdateThread.BGT;
  }

  @Override
  public void update(@NotNull final AnActionEvent e) {
    final DataContext dataContext = e.getDataContext();
    Module module = RModuleUtil.getInstance().getModule(dataContext);
    Sdk sdk = module != null ? RModuleUtil.getInstance().findRubySdkForModule(module) : null;
    final GemInfo gem = RubyGemSearchUtil.findGem(module, sdk, "bundler");
    LOG.debug("Look for a bundler in the context of ", module, "; ", sdk, " got ", gem);
    // Enabled only when all three hold; e.g. a module whose SDK lacks bundler hides the action.
    e.getPresentation().setEnabledAndVisible(module != null && gem != null && isEnabled(module, gem));
  }

  protected abstract boolean isEnabled(Module module, GemInfo gem);

  @Override
  public void actionPerformed(@NotNull final AnActionEvent e) {
    final DataContext dataContext = e.getDataContext();
    Module module = RModuleUtil.getInstance().getModule(dataContext);
    runBundlerAction(module);
  }

  public void runBundlerAction(@Nullable Module module) {
    Sdk sdk = module != null ? RModuleUtil.getInstance().findRubySdkForModule(module) : null;
    Project project = module != null ? module.getProject() : null;

    // A null module also gives a null SDK, so getting past this check guarantees that module and
    // project are both non-null for `runBundleAction`.
    if (sdk == null) {
      LOG.debug("No sdk found for a module: ", module);
      new Notification("Gem Manager",
                       RBundle.message("bundler.action.no.sdk.title"),
                       RBundle.message("bundler.action.no.sdk.message"),
                       NotificationType.INFORMATION).notify(project);
      return;
    }

    // `invokeAndWait` puts `runBundleAction` on the event dispatch thread, as its assertion
    // requires, whether the dispatcher runs directly below or later as the install callback.
    final Runnable installActionDispatcher = () ->
      ApplicationManager.getApplication().invokeAndWait(() -> runBundleAction(module, project, sdk));

    // When bundler is missing or fails the required version, it is installed first and the command
    // runs only through the callback afterwards.
    if (!checkBundlerVersion(module, sdk)) {
      BundlerUtil.installBundlerInConsole(module, sdk, installActionDispatcher);
    } else {
      installActionDispatcher.run();
    }
  }

  @RequiresEdt
  private void runBundleAction(@NotNull final Module module, @NotNull final Project project, @NotNull Sdk sdk) {
    ThreadingAssertions.assertEventDispatchThread();
    boolean isOk = true;
    // In unit-test mode neither the dialog nor the stored defaults apply, so this override is what
    // reaches the command.
    String additionalArguments = ObjectUtils.notNull(ourBundlerOptions, "");
    // The dialog appears only for subclasses that opt in and only when the user has not chosen to
    // reuse default arguments; cancelling it leaves `isOk` false.
    if (hasAdditionalOptions() && !ApplicationManager.getApplication().isUnitTestMode() &&
        !BundlerService.getInstance(project).isUseDefaultArguments()) {
      BundlerAdditionalOptionsDialog dialog = new BundlerAdditionalOptionsDialog(project, module, getActionType());
      isOk = dialog.showAndGet();
      if (isOk) {
        additionalArguments = dialog.getAdditionalArguments();
      }
    }

    // Checked again after the dialog because its checkbox can switch the reuse flag on, in which
    // case the stored defaults replace the dialog text.
    if (!ApplicationManager.getApplication().isUnitTestMode() && BundlerService.getInstance(project).isUseDefaultArguments()) {
      additionalArguments = BundlerService.getInstance(project).getDefaultArguments();
    }

    if (!isOk) return;

    if (myPreFlightAction != null) {
      boolean isSucceeded = myPreFlightAction.compute();
      // make sure PreFlight action is executed only once in case if action will be repeated
      myPreFlightAction = null;
      // The pre-flight action was dropped above even if it failed, so a repeated run skips it.
      if (!isSucceeded) return;
    }

    // Runs once the bundle command finishes: it fetches the post-flight action through the
    // overridable getter, runs and clears it, then completes the test future.
    Runnable callback = () -> {
      Runnable postFlightAction = getPostFlightAction(module);
      if (postFlightAction != null) {
        postFlightAction.run();
        setPostFlightAction(null);
      }

      // A `CompletableFuture` completes only once, so later runs change nothing here until
      // `resetBundleActionFinishedState` installs a fresh future.
      ourBundleActionFinishedFuture.complete(true);
      LOG.debug("Bundle action finished noted");
    };

    GemRunner.bundle(module, sdk, getActionType().getCommand(), null, null, callback, myPostFlightActionNewTab, additionalArguments);
  }

  @TestOnly
  private static CompletableFuture<Boolean> ourBundleActionFinishedFuture = new CompletableFuture<>();

  @TestOnly
  public static void resetBundleActionFinishedState() {
    LOG.debug("Resetting bundle action finished state");
    ourBundleActionFinishedFuture = new CompletableFuture<>();
  }

  @TestOnly
  public static void awaitBundleActionFinished() throws ExecutionException, InterruptedException, TimeoutException {
    // Blocks the test until the callback completes the future, or throws `TimeoutException` after
    // five minutes.
    ourBundleActionFinishedFuture.get(5, TimeUnit.MINUTES);
  }

  /**
   * Returns true when no bundler dependency is recorded and any bundler is found, or when one is
   * recorded and the found gem satisfies it; e.g. a recorded dependency with no matching gem gives
   * false.
   */
  private static boolean checkBundlerVersion(@NotNull Module module, @NotNull Sdk sdk) {
    GemDependency expected = BundlerGitLockReader.getInstance(module).getDependency("bundler");
    GemInfo actual = expected != null
                     ? RubyGemSearchUtil.findGem(module, sdk, expected)
                     : RubyGemSearchUtil.findGem(module, sdk, "bundler");
    return expected == null && actual != null || expected != null && actual != null && expected.isSatisfied(actual);
  }

  /**
   * Subclasses return true to get the extra-arguments dialog before the command runs.
   */
  protected boolean hasAdditionalOptions() {
    return false;
  }

  protected @Nullable Runnable getPostFlightAction(@Nullable Module module) {
    return myPostFlightAction;
  }

  /**
   * Sets an action which should be executed before main Bundler action. If this action returns false main action will not be executed
   *
   * @param preFlightAction Action which should be executed before main action
   */
  public void setPreFlightAction(@Nullable Computable<Boolean> preFlightAction) {
    this.myPreFlightAction = preFlightAction;
  }

  /**
   * Sets an action which should be executed after main Bundler action.
   *
   * @param postFlightAction Action which should be executed after main action finished execution
   */
  public void setPostFlightAction(@Nullable Runnable postFlightAction) {
    this.myPostFlightAction = postFlightAction;
  }

  /**
   * Sets a flag that specifies if post flight action should be executed in new tab.
   *
   * @param postFlightActionInNewTab Flag that specifies if post action should be executed in new tab
   */
  public void setPostFlightActionNewTab(@NotNull AtomicBoolean postFlightActionInNewTab) {
    this.myPostFlightActionNewTab = postFlightActionInNewTab;
  }

  @NonNls
  public abstract @NotNull BundlerActionType getActionType();

  @TestOnly
  public static void doWithBundlerOptions(@NotNull Runnable runnable, @Nullable String bundlerOptions) {
    ourBundlerOptions = bundlerOptions;
    // The finally block resets the override to null even if the runnable throws, so it cannot leak
    // into later runs.
    try {
      runnable.run();
    } finally {
      ourBundlerOptions = null;
    }
  }
}
