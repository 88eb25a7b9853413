/*
 * Writes version-manager files into a temporary folder and reads them back through the asdf and
 * rbenv handlers. It checks the distribution, gemset, source file and handler of each resulting
 * RubySdkConfig. read resolves the folder as a virtual file and calls readSdkConfig inside a read
 * action, while write puts a file straight on disk. The project test opens a real Ruby project,
 * clears its module SDK and registers an asdf SDK. It then waits for the configuration
 * notification, runs its first action and waits until the module uses that SDK.
 */
package org.jetbrains.plugins.ruby.version.management.asdf;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationsManager;
import com.intellij.openapi.actionSystem.ActionUiKind;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.jetbrains.plugins.ruby.RubyTestProject;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.version.management.RubySdkConfig;
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerHandler;
import org.jetbrains.plugins.ruby.version.management.notification.RubySdkConfigurationNotification;
import org.jetbrains.plugins.ruby.version.management.rbenv.RbenvVersionManagerHandler;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** The Ruby a project asks for, read from the version managers' files (.tool-versions, .ruby-version) by their handlers. */
class VersionManagerConfigFilesTest {
  @TempDir Path dir;

  /**
   * The application is booted once for the class, since every test reads through its virtual file
   * system.
   */
  @BeforeAll
  static void boot() {
    ApplicationImpl.boot();
  }

  private RubySdkConfig read(RubyVersionManagerHandler<?> handler) {
    VirtualFile root = LocalFileSystem.getInstance().findFileByNioFile(dir);
    // readSdkConfig runs inside a read action, which reading through the virtual file system
    // requires.
    return ReadAction.compute(() -> handler.readSdkConfig(root));
  }

  private void write(String name, String text) throws IOException {
    Files.writeString(dir.resolve(name), text);
  }

  @Test
  void asdfReadsTheRubyLineOfToolVersions() throws IOException {
    // The comment line and the nodejs line are skipped; the ruby line alone gives 3.2.2, and no
    // gemset is set.
    write(".tool-versions", "# tools\nnodejs 20.1.0\nruby 3.2.2\n");
    RubySdkConfig config = read(AsdfVersionManagerHandler.getInstance());
    assertNotNull(config);
    assertEquals("3.2.2", config.distName());
    assertNull(config.gemset());
    assertEquals(".tool-versions", config.source());
    assertSame(AsdfVersionManagerHandler.getInstance(), config.vmHandler());
  }

  @Test
  void systemInToolVersionsFallsBackToRubyVersionAndGemset() throws IOException {
    // "ruby system" names no version, so asdf falls back to .ruby-version. That file gives 3.1.4
    // with the ruby- prefix dropped, and .ruby-gemset adds rails. The two join as 3.1.4@rails, and
    // the source becomes .ruby-version.
    write(".tool-versions", "ruby system\n");
    write(".ruby-version", "ruby-3.1.4\n");
    write(".ruby-gemset", "rails\n");
    RubySdkConfig config = read(AsdfVersionManagerHandler.getInstance());
    assertNotNull(config);
    assertEquals("3.1.4", config.distName());
    assertEquals("rails", config.gemset());
    assertEquals("3.1.4@rails", config.getFullName());
    assertEquals(".ruby-version", config.source());
  }

  @Test
  void rbenvReadsRubyVersionAndNothingWithoutAFile() throws IOException {
    // With no .ruby-version in the folder the handler returns null; the padded version written
    // next is trimmed to 3.3.0.
    assertNull(read(RbenvVersionManagerHandler.getInstance()));
    write(".ruby-version", "  3.3.0  \n");
    RubySdkConfig config = read(RbenvVersionManagerHandler.getInstance());
    assertNotNull(config);
    assertEquals("3.3.0", config.distName());
    assertSame(RbenvVersionManagerHandler.getInstance(), config.vmHandler());
  }

  @Test
  void toolVersionsAndRubyVersionOfferTheirSdksAndOneIsSelected() throws Exception {
    try (RubyTestProject ruby = RubyTestProject.open(dir, Map.of("Gemfile", "source 'https://rubygems.org'\n",
                                                                 ".ruby-version", "3.1.2\n", ".tool-versions", "ruby 3.1.2\n"))) {
      // The module's SDK is cleared first, so the later lookup can only find the SDK that the
      // notification's action selects.
      WriteAction.run(() -> RModuleUtil.getInstance().changeModuleSdk(null, ruby.module));
      // the SDK the asdf refresher registers for asdf's Ruby 3.1.2
      Sdk asdfSdk = RubySdkType.getInstance().createAndAddLocalSdk(LocalFileSystem.getInstance().findFileByIoFile(RubyTestProject.RUBY),
                                                                   AsdfVersionManagerHandler.getInstance().createAdditionalData().withDistributionId("3.1.2"));
      // ProjectJdkTable is shared by the whole application, so the SDK is removed in finally;
      // without that it would outlive this project.
      try {
        // one "select" per SDK a config file names, in the order of their handlers: asdf's for .tool-versions, then the
        // system Ruby for .ruby-version; then "configure"
        Notification notification = waitFor(() -> ContainerUtil.find(NotificationsManager.getNotificationsManager().getNotificationsOfType(
          RubySdkConfigurationNotification.class, ruby.project), shown -> shown.getActions().size() == 3));
        // The first action is the select for asdf's SDK, following the handler order described
        // above.
        AnAction select = notification.getActions().get(0);
        // The data context holds only the notification, stored under Notification.KEY.
        select.actionPerformed(AnActionEvent.createEvent(select, SimpleDataContext.getSimpleContext(Notification.KEY, notification), null, "", ActionUiKind.NONE, null));
        // The module's SDK is polled rather than read once, and must then be the very asdf SDK
        // instance.
        assertSame(asdfSdk, waitFor(() -> RModuleUtil.getInstance().findRubySdkForModule(ruby.module)));
      }
      finally {
        WriteAction.run(() -> ProjectJdkTable.getInstance().removeJdk(asdfSdk));
      }
    }
  }

  /**
   * Polls every 100 ms for up to 30 seconds and returns the first non-null value; when time runs
   * out, fail throws, so its return value is never used.
   */
  private static <T> T waitFor(java.util.function.Supplier<T> value) throws InterruptedException {
    for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; Thread.sleep(100)) {
      T result = value.get();
      if (result != null) return result;
    }
    return fail("not in time");
  }

  @Test
  void emptyToolVersionsGivesNoConfig() throws IOException {
    // An empty .tool-versions holds no ruby line, so create returns null.
    write(".tool-versions", "");
    assertNull(ToolVersionsConfigFile.create(LocalFileSystem.getInstance().findFileByNioFile(dir.resolve(".tool-versions"))));
  }
}
