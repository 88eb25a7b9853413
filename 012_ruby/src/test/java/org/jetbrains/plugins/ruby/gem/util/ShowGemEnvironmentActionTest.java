/*
 * Performs the registered ShowGemEnvironment action on an opened Ruby project and reads the text
 * of the dialog it shows. A test dialog completes a future with that text and answers OK, and the
 * action runs on the event thread. The text's load-path section is then checked for the SDK's
 * rubylibdir, and the text for a Ruby version line. The previous test dialog is put back
 * afterwards.
 */
package org.jetbrains.plugins.ruby.gem.util;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionUiKind;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.TestDialog;
import com.intellij.openapi.ui.TestDialogManager;

import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.jetbrains.plugins.ruby.RubyTestProject;
import org.jetbrains.plugins.ruby.ruby.sdk.RbConfig;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** The registered Show Gem Environment action on a Ruby module: its dialog lists the SDK's load path. */
class ShowGemEnvironmentActionTest {
  @Test
  void theDialogListsTheLoadPathOfTheModulesSdk(@TempDir Path dir) throws Exception {
    try (RubyTestProject ruby = RubyTestProject.open(dir, Map.of("Gemfile", "source \"https://rubygems.org\"\n"))) {
      AnAction action = ActionManager.getInstance().getAction("ShowGemEnvironment");
      // The data context carries only the project, and update is expected to enable the action
      // with just that.
      AnActionEvent event = AnActionEvent.createEvent(action, SimpleDataContext.builder().add(CommonDataKeys.PROJECT, ruby.project).build(),
                                                      null, "", ActionUiKind.NONE, null);
      action.update(event);
      assertTrue(event.getPresentation().isEnabled());

      CompletableFuture<String> shown = new CompletableFuture<>();
      // setTestDialog returns the handler it replaces, which the finally block restores.
      TestDialog previous = TestDialogManager.setTestDialog(text -> {
        shown.complete(text);
        return Messages.OK;
      });
      String text;
      try {
        // on the event thread, as the IDE performs an action
        ApplicationManager.getApplication().invokeAndWait(() -> action.actionPerformed(event));
        // Waits up to 60 seconds; if no dialog appears, a TimeoutException fails the test.
        text = shown.get(60, TimeUnit.SECONDS);
      }
      finally {
        TestDialogManager.setTestDialog(previous);
      }

      // the interpreter's own library folder (Debian's /usr/lib/ruby/3.1.0) is on its load path
      String libraryFolder = RbConfig.notNullFrom(ruby.sdk).get("rubylibdir");
      // Takes the part between the two headings. If either heading is missing, indexOf gives -1
      // and substring throws.
      String loadPath = text.substring(text.indexOf("Sdk Load Path:\n"), text.indexOf("Sdk Gem paths:"));
      // Each entry is expected on its own line after five spaces. The newlines on both sides stop
      // a longer path that begins with the folder from matching.
      assertTrue(loadPath.contains("\n     " + libraryFolder + "\n"), text);
      assertTrue(text.contains("RUBY VERSION: 3."), text);
    }
  }
}
