/*
 * Shows an error notification when a gem is absent from a module's Ruby SDK or when no SDK is set.
 * The notification has one action, which either opens the module's Ruby settings or installs the
 * gem in the background. checkGemExecPresenceOrInstall is the entry point: it looks the gem up and
 * calls the Callback with true at once if the gem is found. Otherwise it posts the notification,
 * and the notification's post-action re-checks once before reporting false. Install errors go to a
 * log-only group, and the notification expires after its action runs.
 */
package org.jetbrains.plugins.ruby.gem;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.HtmlChunk;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresReadLock;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.util.RubyGemSearchUtil;
import org.jetbrains.plugins.ruby.support.UIUtil;

/**
 * The action closes over the constructor arguments, so the module, sdk, gem name and postAction
 * are fixed for each notification.
 */
public final class MissingGemNotificationWithFix extends Notification {
  private static final String NOTIFICATION_GROUP_ID = "Gem";

  /**
   * Install errors are posted here as one log-only entry per install run instead of as a balloon.
   */
  private static final NotificationGroup LOG_GROUP = NotificationGroup.logOnlyGroup("Gem.Installing.Errors");
  private MissingGemNotificationWithFix(@NotNull Reason reason,
                                        @NotNull final Module module,
                                        @Nullable final Sdk sdk,
                                        @NotNull final String gemName,
                                        @NotNull NotificationType type,
                                        @Nullable final Runnable postAction) {
    super(NOTIFICATION_GROUP_ID, renderMessage(reason, gemName, sdk), type);

    // Both Reason constants define a link key, so getLinkKey does not throw here.
    addAction(new DumbAwareAction(RBundle.message(reason.getLinkKey())) {
      @Override
      public void actionPerformed(@NotNull AnActionEvent e) {
        // For a missing SDK the action opens the module settings and then runs postAction.
        if (reason == Reason.SDK_NOT_SET) {
          UIUtil.openRubyModuleSettings(module);
          if (postAction != null) {
            postAction.run();
          }
        }
        else if (reason == Reason.GEM_NOT_FOUND) {
          // checkGemExecPresenceOrInstallWithAttempt builds GEM_NOT_FOUND notifications only with
          // a non-null sdk.
          if (sdk == null) {
            throw new IllegalStateException("sdk must not be null in that notification type");
          }
          installGem(sdk, module, gemName, postAction);
        }
        // Expires as soon as the action starts; the install callback calls expire again once the
        // install finishes.
        expire();
      }
    });
  }

  @RequiresReadLock
  private void installGem(@NotNull Sdk sdk, @NotNull Module module, @NotNull String name, @Nullable Runnable postAction) {
    // Checks the read-lock precondition, then skips a disposed module before anything is
    // scheduled.
    ThreadingAssertions.softAssertReadAccess();
    if (module.isDisposed()) return;

    // Passed to installMissingOnlyAsync to collect error text keyed by dependency; the callback
    // reads it after the install.
    final Map<GemDependency, String> errorsMap = new HashMap<>();
    final Runnable callback = () -> {
      if (module.isDisposed()) return;

      if (!errorsMap.isEmpty()) {
        // Joins the messages with a blank line between them, so the errors "a" and "b" give
        // "a\n\nb". orElseGet cannot apply because the map is non-empty here.
        @NlsSafe String notificationContent = errorsMap.values().stream().reduce((s1, s2) -> s1 + "\n\n" + s2).orElseGet(String::new);
        LOG_GROUP.createNotification(notificationContent, NotificationType.ERROR).notify(module.getProject());
      }

      expire();

      if (postAction != null) {
        postAction.run();
      }
    };

    // Installs without generating documentation, and the callback above runs when the install
    // ends.
    GemInstallCommandOptions installCommandOptions = new GemInstallCommandOptions().withNoDocument();
    GemInstallProcessOptions processOptions = GemInstallProcessOptions
      .installMissingOnlyAsync(errorsMap).withCallback(callback);

    GemInstallUtil.installGemsInBackground(sdk, module, GemDependency.anyAsList(name), installCommandOptions, processOptions);
  }

  /**
   * Starts at attempt 0, which allows one re-check after the user's install. It returns true only
   * when the gem is already present. False means any result arrives later through callback, and
   * only if the user clicks the notification's action.
   */
  public static boolean checkGemExecPresenceOrInstall(@NotNull final Module module,
                                                      @Nullable Sdk rubySdk,
                                                      @NotNull final String gemName,
                                                      @NotNull final Callback callback) {
    return checkGemExecPresenceOrInstallWithAttempt(module, rubySdk, gemName, 0, callback);
  }

  @NotNull
  @NlsContexts.NotificationContent
  private static String renderMessage(@NotNull Reason reason, @NotNull String gemName, @Nullable Sdk rubySdk) {
    // With no SDK, the gem name fills both message arguments; for gem "rake" both become "rake".
    String sdkName = rubySdk == null ? gemName : rubySdk.getName();
    return HtmlChunk.p().style("padding: 0; margin: 0;")
      .addText(RBundle.message(reason.getNotificationContentKey(), gemName, sdkName)).toString();
  }

  private static void notify(@NotNull Reason reason,
                             @NotNull final Module module,
                             @Nullable final Sdk sdk,
                             @NotNull final String gemName,
                             @NotNull NotificationType type,
                             @Nullable final Runnable postAction) {
    MissingGemNotificationWithFix notification =
      new MissingGemNotificationWithFix(reason, module, sdk, gemName, type, postAction);
    // Marked important before it is shown in the module's project.
    notification.setImportant(true);
    notification.notify(module.getProject());
  }

  private static boolean checkGemExecPresenceOrInstallWithAttempt(@NotNull final Module module,
                                                                  @Nullable Sdk rubySdk,
                                                                  @NotNull final String gemName,
                                                                  final int attempt,
                                                                  @NotNull final Callback callback) {

    // A null SDK cannot be searched, so the user is pointed to settings, and callback receives
    // false after that action runs.
    if (rubySdk == null) {
      notify(Reason.SDK_NOT_SET, module, null, gemName, NotificationType.ERROR, () -> callback.done(false));
      return false;
    }

    final GemInfo gem = RubyGemSearchUtil.findGem(module, rubySdk, gemName);
    if (gem != null) {
      callback.done(true);
      return true;
    }

    // after the install action, check once more before reporting failure
    notify(Reason.GEM_NOT_FOUND, module, rubySdk, gemName, NotificationType.ERROR,
           () -> {
             // On attempt 0 the code looks again; if the gem is still missing, a second
             // notification with attempt 1 is posted, and its action ends with done(false). So one
             // call leads to at most two gem-missing notifications.
             if (attempt == 0) {
               checkGemExecPresenceOrInstallWithAttempt(module, rubySdk, gemName, attempt + 1, callback);
             }
             else {
               callback.done(false);
             }
           });
    return false;
  }

  @FunctionalInterface
  public interface Callback {
    /**
     * @param isOk {@code true} iff there is a passed Gem in the sdk, {@code false} if not
     */
    void done(boolean isOk);
  }

  /**
   * Pairs a bundle key for the message, formatted with the gem name and SDK name, with a key for
   * the action link.
   */
  private enum Reason {
    SDK_NOT_SET("gems.inspection.gem.no.sdk", "sdk.select.prompt.title"),
    GEM_NOT_FOUND("gems.inspection.gem.not.available", "gems.inspection.try.to.install");

    @NotNull
    @NonNls private final String myNotificationContentKey;
    @Nullable
    @NonNls private final String myLinkKey;

    Reason(@NotNull @NonNls String contentKey, @Nullable @NonNls String linkKey) {
      myNotificationContentKey = contentKey;
      myLinkKey = linkKey;
    }

    @NotNull
    @NonNls
    public String getNotificationContentKey() {
      return myNotificationContentKey;
    }

    @NotNull
    @NonNls
    public String getLinkKey() {
      // Both constants set a link key, so this throw is reached only by a constant that has none.
      if (myLinkKey == null) throw new UnsupportedOperationException();
      return myLinkKey;
    }
  }
}
