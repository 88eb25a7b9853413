/*
 * Project-level service that offers a one-click Rubocop setup when the gem is missing: notify
 * picks either an add-to-Gemfile or an install-into-SDK notification, and listeners on the project
 * message bus expire the ones already shown. Each notification records the module, SDK and linter
 * model it was made for. The listeners compare those against the current inspection profile, the
 * current linter model and the gems now found. notify adds nothing while any setup notification is
 * active.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.rubocop;

import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.codeInspection.InspectionProfile;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.NotificationsManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.profile.ProfileChangeAdapter;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.messages.MessageBusConnection;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemManager;
import org.jetbrains.plugins.ruby.gem.module.GemRequirementsHolder;
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil;
import org.jetbrains.plugins.ruby.gem.util.RubyGemSearchUtil;
import org.jetbrains.plugins.ruby.gem.util.RubyProjectGemSearchService;
import org.jetbrains.plugins.ruby.utils.RubyPluginUtil;

/**
 * Shows a notification that suggests setting up Rubocop for the project.
 * It is shown during inspection pass (see {@link RubocopInitialInformation})
 * and expires when the Rubocop inspection is disabled, the linter model changes,
 * or the required gem becomes available.
 */
@Service(Service.Level.PROJECT)
public final class RubocopSetUpNotificationService {

  /**
   * Group id given to every notification created through MyNotification.
   */
  private static final String NOTIFICATION_GROUP_ID = "RuboCop.SetUp.Notification";

  private final Project myProject;

  public RubocopSetUpNotificationService(@NotNull Project project) {
    myProject = project;

    // The connection is tied to the unload-aware disposable from RubyPluginUtil, so all
    // subscriptions below end when that disposable is disposed.
    MessageBusConnection connection = myProject.getMessageBus().connect(RubyPluginUtil.getUnloadAwareDisposable(myProject));
    connection.subscribe(ProfileChangeAdapter.TOPIC, new ProfileChangeAdapter() {
      @Override
      public void profileChanged(@NotNull InspectionProfile profile) {
        checkNotifications(profile);
      }

      @Override
      public void profileActivated(@Nullable InspectionProfile oldProfile, @Nullable InspectionProfile profile) {
        if (profile != null) {
          checkNotifications(profile);
        }
      }

      // Expires every shown notification when the Rubocop inspection is off in the profile;
      // otherwise keeps only those made for the linter model currently chosen for the project.
      private void checkNotifications(@NotNull InspectionProfile profile) {
        if (!profile.isToolEnabled(HighlightDisplayKey.find(RubocopInspection.SHORT_NAME))) {
          getNotifications().forEach(Notification::expire);
        }
        else {
          // Expire notifications that were created for a different linter model than the current one.
          RubocopLinterModel model = RubocopLinterModel.getModel(myProject);
          for (MyNotification notification : getNotifications()) {
            // Compared by identity, so a notification survives only if it holds the very same
            // model instance.
            if (notification.myModel != model) {
              notification.expire();
            }
          }
        }
      }
    });
    // On a gem change in any module, each notification whose gem is now found for its own stored
    // module and SDK is expired; the module passed by the event is not used.
    connection.subscribe(GemManager.MODULE_GEMS_CHANGED_TOPIC, (module) -> {
      for (MyNotification notification : getNotifications()) {
        if (RubyGemSearchUtil.findGem(notification.myModule, notification.mySdk, notification.myModel.getGemName()) != null) {
          notification.expire();
        }
      }
    });
    // Only add-to-Gemfile notifications react to requirement changes, and they are checked with
    // the project gem search rather than against the SDK.
    connection.subscribe(GemRequirementsHolder.GEM_REQUIREMENTS_CHANGED_TOPIC, (module) -> {
      for (MyAddNotification notification : ContainerUtil.filterIsInstance(getNotifications(), MyAddNotification.class)) {
        String gemName = notification.myModel.getGemName();
        if (RubyProjectGemSearchService.Companion.findGem(notification.myModule, gemName) != null) {
          notification.expire();
        }
      }
    });
  }

  /**
   * Returns without showing anything if the project is disposed, the inspection is disabled or a
   * setup notification is already shown, so repeated inspection passes do not stack notifications.
   */
  public void notify(@NotNull RubocopLinterModel model, @NotNull RubocopInitialInformation information) {
    Project project = information.getProject();
    if (project.isDisposed() || !RubocopInspection.isEnabled(project) || isNotificationActive()) {
      return;
    }

    Module module = information.getModule();
    Sdk sdk = information.getSdk();

    // A null module, or an SDK the model can't work with, gives no notification.
    if (module == null || !model.isSdkCompatible(sdk)) {
      return;
    }

    // With a Gemfile, adding the gem is offered only if the project gem search does not find it;
    // without one, installing into the SDK is offered with no check here for the gem.
    if (BundlerUtil.hasGemfile(module)) {
      if (RubyProjectGemSearchService.Companion.findGem(module, model.getGemName()) == null) {
        new MyAddNotification(module, sdk, model).notify(project);
      }
    }
    else {
      new MyInstallNotification(module, sdk, model).notify(project);
    }
  }

  /**
   * Returns all active notifications of this type.
   */
  private @NotNull List<MyNotification> getNotifications() {
    // Wraps the array from the notifications manager in a list; it covers both subclasses, since
    // both extend MyNotification.
    return List.of(NotificationsManager.getNotificationsManager().getNotificationsOfType(MyNotification.class, myProject));
  }

  /**
   * Used to avoid showing two identical notifications at once.
   *
   * @return {@code true} iff any notifications related to Rubocop setup are currently active.
   */
  private boolean isNotificationActive() {
    return !getNotifications().isEmpty();
  }

  public static @NotNull RubocopSetUpNotificationService getInstance(@NotNull Project project) {
    return project.getService(RubocopSetUpNotificationService.class);
  }

  /**
   * Base of both setup notifications; its fields are read by the constructor's listeners to decide
   * when to expire it.
   */
  private static abstract class MyNotification extends Notification {

    protected final Module myModule;
    protected final Sdk mySdk;
    protected final RubocopLinterModel myModel;

    private MyNotification(@NotNull Module module,
                           @NotNull Sdk sdk,
                           @NotNull RubocopLinterModel model,
                           @NlsContexts.NotificationTitle @NotNull String title,
                           @NlsContexts.NotificationContent @NotNull String content) {
      super(NOTIFICATION_GROUP_ID, title, content, NotificationType.INFORMATION);
      myModule = module;
      mySdk = sdk;
      myModel = model;
    }
  }

  private static final class MyAddNotification extends MyNotification {

    private MyAddNotification(@NotNull Module module, @NotNull Sdk sdk, @NotNull RubocopLinterModel model) {
      super(module,
            sdk,
            model,
            RBundle.message("inspection.rubocop.disabled"),
            RBundle.message("inspection.rubocop.no.gem", model.getGemName()));

      // The action edits the Gemfile through RubocopUtil but does not call expire itself.
      setSuggestionType(true);
      addAction(new DumbAwareAction(RBundle.message("inspection.rubocop.no.gem.action.title", model.getGemName())) {

        @Override
        public void actionPerformed(@NotNull AnActionEvent e) {
          RubocopUtil.addRubocopToGemfile(myModule.getProject(), myModule, myModel);
        }
      });
    }
  }

  private static final class MyInstallNotification extends MyNotification {
    private MyInstallNotification(@NotNull Module module, @NotNull Sdk sdk, @NotNull RubocopLinterModel model) {
      super(module,
            sdk,
            model,
            RBundle.message("inspection.rubocop.disabled"),
            RBundle.message("inspection.rubocop.install.gem", model.getGemName()));

      setSuggestionType(true);
      addAction(new DumbAwareAction(RBundle.message("inspection.rubocop.install.gem.action.title", model.getGemName())) {
        @Override
        public void actionPerformed(@NotNull AnActionEvent e) {
          // The module may have been disposed by the time the user clicks; then nothing is
          // installed.
          if (myModule.isDisposed()) {
            return;
          }

          // expire is passed as the completion callback, so the notification closes only when
          // installToSdk runs it.
          model.installToSdk(myModule, mySdk, () -> expire());
        }
      });
    }
  }
}
