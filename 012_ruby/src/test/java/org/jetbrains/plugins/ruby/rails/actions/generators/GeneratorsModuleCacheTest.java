/*
 * Writes a two-line Gemfile and appends two gems through GeneratorsModuleCache. It checks the
 * exact resulting text, then runs the first action of a rollback notification and checks that the
 * Gemfile is back to its first text.
 */
package org.jetbrains.plugins.ruby.rails.actions.generators;

import com.intellij.notification.Notification;
import com.intellij.openapi.actionSystem.ActionUiKind;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.plugins.ruby.RubyTestProject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Gems a test generation appends to the Gemfile, and the rollback its notification offers.
 */
class GeneratorsModuleCacheTest {
  @Test
  void rollbackTakesBothAppendedGemsOutOfTheGemfile(@TempDir Path dir) throws Exception {
    String gemfile = "source \"https://rubygems.org\"\ngem \"rails\"\n";
    try (RubyTestProject shop = RubyTestProject.openNew(dir)) {
      Files.writeString(dir.resolve("Gemfile"), gemfile);
      assertTrue(GeneratorsModuleCache.appendGemToGemfile(shop.module, "rspec-rails"));
      assertTrue(GeneratorsModuleCache.appendGemToGemfile(shop.module, "factory_bot_rails"));
      // Each gem is added after a blank line, in single quotes, and the file does not end with a
      // newline.
      assertEquals(gemfile + "\n\ngem 'rspec-rails'\n\ngem 'factory_bot_rails'", Files.readString(dir.resolve("Gemfile")));

      // The notification is made for the generator "rspec:model", and its rollback is taken as its
      // first action.
      Notification notification = GeneratorsModuleCache.getInstance(shop.module).createGeneratorRollbackNotification("rspec:model");
      AnAction rollback = notification.getActions().get(0);
      // Only the project goes into the event's data context; there is no place, presentation or
      // input event.
      rollback.actionPerformed(AnActionEvent.createEvent(rollback, SimpleDataContext.builder().add(CommonDataKeys.PROJECT, shop.project).build(),
                                                         null, "", ActionUiKind.NONE, null));
      // Both appended gems are gone, not only the last one.
      assertEquals(gemfile, Files.readString(dir.resolve("Gemfile")));
    }
  }
}
