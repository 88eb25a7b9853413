/*
 * Keeps one project-level warning about modules whose gem requirements are unmet, and offers an
 * action that installs them module by module. The shared state is a synchronized list of such
 * modules and a flag marking whether the warning was shown. notifyMissingGems shows the warning
 * once until the flag is reset, and the warning's install action fills the list. tryExpire
 * rechecks the listed modules, prunes those now satisfied and expires the warning when none
 * remain. Removed modules are dropped from the list through a module listener.
 */
package org.jetbrains.plugins.ruby.gem.module;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.NotificationsManager;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.ModuleListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.messages.MessageBusConnection;
import com.intellij.util.ui.EDT;
import com.intellij.xml.util.XmlStringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemUtil;
import org.jetbrains.plugins.ruby.gem.bundler.BundlerGemInfrastructure;
import org.jetbrains.plugins.ruby.gem.bundler.actions.BundlerService;
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil;
import org.jetbrains.plugins.ruby.gem.workspace.sync.RubySdkGemLibraryManager;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

@Service(Service.Level.PROJECT)
public final class RubyMissingGemsNotificationService implements Disposable.Default {
  private final Project myProject;
  /**
   * Passed by reference to the notification built in notifyMissingGems, whose install action adds
   * to it, so both sides see the same modules.
   */
  private final List<Module> myModulesWithMissingGems;
  /**
   * True while a notification is outstanding; reset only when tryExpire or the install action
   * finds no module with missing gems.
   */
  private final AtomicBoolean myNotificationCreated;

  public RubyMissingGemsNotificationService(@NotNull Project project) {
    myModulesWithMissingGems = Collections.synchronizedList(new ArrayList<>());
    myNotificationCreated = new AtomicBoolean(false);
    myProject = project;

    // Connecting with this service as parent disposable ends the subscription when the service is
    // disposed.
    MessageBusConnection connection = project.getMessageBus().connect(this);
    connection.subscribe(ModuleListener.TOPIC, new ModuleListener() {
      @Override
      public void moduleRemoved(@NotNull Project project, @NotNull Module module) {
        myModulesWithMissingGems.remove(module);
      }
    });
  }

  @NotNull
  public static RubyMissingGemsNotificationService getInstance(@NotNull Project project) {
    return project.getService(RubyMissingGemsNotificationService.class);
  }

  public void notifyMissingGems() {
    // Repeated calls show nothing new until the flag is reset.
    if (!myNotificationCreated.get()) {
      new MyNotification(myProject, myModulesWithMissingGems).notify(myProject);
      setNotificationCreated(true);
    }
  }

  public void tryExpire() {
    List<MyNotification> notifications = getNotifications(myProject);
    if (notifications.isEmpty()) {
      return;
    }

    // With an empty list every project module is checked; otherwise a snapshot of the list is
    // filtered. Example: the list [A, B] with only A fixed gives one satisfied module out of two,
    // so A is removed and [B] stays. If both are fixed, all notifications are expired, the list is
    // cleared and the flag is reset.
    List<Module> modules = myModulesWithMissingGems.isEmpty() ?
                           Arrays.asList(ModuleManager.getInstance(myProject).getModules()) :
                           List.copyOf(myModulesWithMissingGems);
    List<Module> modulesWithNoMissingGems = ContainerUtil.filter(modules, module -> !hasMissingGems(module));
    if (modulesWithNoMissingGems.size() == modules.size()) {
      notifications.forEach(notification -> notification.expire());
      myModulesWithMissingGems.clear();
      setNotificationCreated(false);
    } else {
      myModulesWithMissingGems.removeAll(modulesWithNoMissingGems);
    }
  }

  private void setNotificationCreated(boolean value) {
    myNotificationCreated.set(value);
  }

  private static @NotNull List<MyNotification> getNotifications(@NotNull Project project) {
    return List.of(NotificationsManager.getNotificationsManager().getNotificationsOfType(MyNotification.class, project));
  }

  private static void installMissingGems(@NotNull List<Module> currentModulesWithMissingGems,
                                         @NotNull AtomicBoolean runCallbackInNewTab) {
    // The list must be non-empty, which the action checks before calling. Modules are handled one
    // at a time: each install's callback refreshes caches, removes the finished head and recurses,
    // so the next install starts only after the previous one completes. The same
    // runCallbackInNewTab flag goes to every install in the chain.
    Module module = currentModulesWithMissingGems.get(0);
    Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(module);
    ModuleGemInfrastructure infrastructure = ModuleGemInfrastructure.getInstance(module);
    if (currentModulesWithMissingGems.size() <= 1) {
      infrastructure.installMissing(sdk, () -> {
        // A module disposed before its install finishes stops the chain, and the modules after it
        // are not installed.
        if (module.isDisposed()) {
          return;
        }
        refreshCaches(sdk, infrastructure);
      }, runCallbackInNewTab);
    }
    else {
      infrastructure.installMissing(sdk, () -> {
        if (module.isDisposed()) {
          return;
        }
        currentModulesWithMissingGems.remove(0);
        refreshCaches(sdk, infrastructure);
        installMissingGems(currentModulesWithMissingGems, runCallbackInNewTab);
      }, runCallbackInNewTab);
    }
  }

  private static void refreshCaches(@Nullable Sdk sdk, @NotNull ModuleGemInfrastructure infrastructure) {
    // Gem roots are refreshed before the missing gems state is recomputed.
    RubySdkGemLibraryManager.getInstance().refreshRoots(sdk);
    // recompute the missing gems state, off the EDT when called from it
    if (EDT.isCurrentThreadEdt()) {
      ApplicationManager.getApplication().executeOnPooledThread(() -> infrastructure.hasMissingGems(sdk));
    }
    else {
      infrastructure.hasMissingGems(sdk);
    }
  }

  private static boolean hasMissingGems(@NotNull Module module) {
    VirtualFile gemfile = BundlerUtil.getGemfile(module);
    // The cached Gemfile answer wins. When the module has no Gemfile or nothing is cached, the
    // requirements are checked against the module's SDK directly.
    Boolean hasMissingGemsCached = ObjectUtils.doIfNotNull(gemfile, BundlerGemInfrastructure::hasMissingGemsCached);
    Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(module);

    return hasMissingGemsCached != null ?
           hasMissingGemsCached :
           !GemUtil.getMissingDependencies(sdk, module, GemRequirementsHolder.getInstance(module).getRequirements()).isEmpty();
  }

  private static final class MyNotification extends Notification {
    private MyNotification(@NotNull Project project, @NotNull List<Module> modulesWithMissingGems) {
      super("Gem Manager: Missing Gems", RBundle.message("gems.requirements.missing.title"),
            XmlStringUtil.wrapInHtml(RBundle.message("gems.requirements.missing.for.project")), NotificationType.WARNING);
      setImportantSuggestion(true);
      setSuggestionType(true);

      // The button text depends on whether bundler runs with default arguments.
      String actionText = BundlerService.getInstance(project).isUseDefaultArguments() ?
                          RBundle.message("gems.requirements.missing.action.install") :
                          RBundle.message("gems.requirements.missing.action.install.with.pop.up");
      addAction(new DumbAwareAction(actionText) {
        @Override
        public void actionPerformed(@NotNull AnActionEvent e) {
          // Recomputed over all project modules at click time; a LinkedList because
          // installMissingGems removes from its head.
          List<Module> currentModulesWithMissingGems = new LinkedList<>(ContainerUtil.filter(Arrays.asList(ModuleManager
                                                                                                             .getInstance(project)
                                                                                                             .getModules()),
                                                                                             module -> hasMissingGems(module)));
          if (currentModulesWithMissingGems.isEmpty()) {
            // With nothing left to install, the warning is expired and the service flag is reset,
            // so a later notifyMissingGems can show it again.
            getNotifications(project).forEach(notification -> notification.expire());
            getInstance(project).setNotificationCreated(false);
            return;
          }

          AtomicBoolean runCallbackInNewTab = new AtomicBoolean(false);
          installMissingGems(currentModulesWithMissingGems, runCallbackInNewTab);
          // The modules go into the service's shared list, so tryExpire narrows its next check to
          // them.
          modulesWithMissingGems.addAll(currentModulesWithMissingGems);
        }
      });
    }
  }
}
