/*
 * Runs the RuboCop integration end to end, using the rubocop executable in /usr/bin and a
 * temporary project opened by RubyTestProject. openWithRubocop writes a Gemfile naming rubocop, a
 * config file and app.rb with offenses, then installs the bundle. enabledInspection switches the
 * inspection on in the project profile and fetches it from a fresh global context. rubyFile binds
 * a fake RFile to the real app.rb, so results map back to its document. The tests cover reporting,
 * whole-project runs, autocorrect, the external formatter, run-on-save, config reloads and the
 * missing-gem notification, and serverStatus asks rubocop whether its server runs.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.rubocop;

import com.intellij.analysis.AnalysisScope;
import com.intellij.application.options.CodeStyle;
import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.ex.GlobalInspectionContextImpl;
import com.intellij.codeInspection.ex.InspectionManagerEx;
import com.intellij.formatting.FormattingContext;
import com.intellij.formatting.service.FormattingService;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationsManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.profile.codeInspection.InspectionProjectProfileManager;
import com.intellij.psi.PsiFile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.RubyTestProject;
import org.jetbrains.plugins.ruby.ruby.codeInsight.FakePsi;
import org.jetbrains.plugins.ruby.ruby.inspections.rubocop.asyncapi.RubocopFormattingService;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.settings.RubyCodeStyleSettings;
import org.jetbrains.plugins.ruby.settings.rubocop.RubocopExternalFormatter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Debian's RuboCop on a project whose Gemfile names it (after the registered {@code bundle install --local}), with a
 * {@code .rubocop.yml} and a file of five offenses.
 */
class RubocopInspectionTest {
  /**
   * Source with five offenses: an unused assignment, no frozen string literal comment, spaces on
   * both sides inside the parentheses and a one-letter parameter name.
   */
  private static final String CODE = "x = 1\ndef foo( a )\n  a\nend\n";
  /**
   * CODE with only the spaces inside the parentheses removed; the other offenses are left.
   */
  private static final String LAYOUT_FIXED = "x = 1\ndef foo(a)\n  a\nend\n";

  /**
   * The enabled inspection reports the offenses; a whole-project run beside the server it started ends with the file's
   * result; one cop's fix corrects the text; closing the project stops the server.
   */
  @Test
  void theOffensesAreReportedAtTheirLinesAndACopsFixCorrectsThem(@TempDir Path dir) throws Exception {
    // Leaving the try block closes the project, and the status check after it expects the server
    // to be stopped by then.
    try (RubyTestProject ruby = openWithRubocop(dir)) {
      PsiFile file = rubyFile(ruby);
      ProblemsHolder holder = new ProblemsHolder(InspectionManager.getInstance(ruby.project), file, true);
      enabledInspection(ruby).buildVisitor(holder, true).visitFile(file);

      Document document = FileDocumentManager.getInstance().getDocument(file.getVirtualFile());
      assertEquals(List.of("1 WARNING [Lint/UselessAssignment]", "1 WEAK_WARNING [Style/FrozenStringLiteralComment]",
                           "2 WEAK_WARNING [Layout/SpaceInsideParens]", "2 WEAK_WARNING [Naming/MethodParameterName]",
                           "2 WEAK_WARNING [Layout/SpaceInsideParens]"),
                   holder.getResults().stream().map(p -> (document.getLineNumber(p.getTextRangeInElement().getStartOffset()) + 1) + " " +
                                                         p.getHighlightType() + " " + p.getDescriptionTemplate().replaceAll(".* ", "")).toList());
      // Only the first 16 characters, up to the opening parenthesis, are compared, so whatever the
      // running status prints after that is not checked.
      assertEquals("RuboCop server (", serverStatus(dir).substring(0, 16));
      GlobalInspectionContextImpl global = ((InspectionManagerEx)InspectionManager.getInstance(ruby.project)).createNewGlobalContext();
      // The whole-project run goes to another thread and must finish within 60 seconds, or get
      // throws a TimeoutException and the test fails.
      CompletableFuture.runAsync(() -> global.doInspections(new AnalysisScope(ruby.project))).get(60, TimeUnit.SECONDS);
      // The RuboCop context extension must hold a result for app.rb once the run is over.
      assertNotNull(global.getExtension(RubocopGlobalInspectionContext.ID).getFileResult(file.getVirtualFile()));

      ProblemDescriptor spaces = holder.getResults().get(2);
      // The second fix of that problem is the autocorrect limited to the one cop named by its
      // filter.
      RubocopAutocorrectFix fix = (RubocopAutocorrectFix)spaces.getFixes()[1];
      assertEquals("Layout/SpaceInsideParens", fix.getCopFilter());
      fix.applyFix(ruby.project, spaces);
      // The fix finishes asynchronously, so this polls every 100 ms for up to 600 rounds, about 60
      // seconds, before comparing the text.
      for (int i = 0; i < 600 && !fix.isFinished(); i++) Thread.sleep(100);
      assertEquals(LAYOUT_FIXED, document.getText());
    }
    assertEquals("RuboCop server is not running.\n", serverStatus(dir));
  }

  /** The registered formatter fixes the layout; saving runs RuboCop's corrections; saving the config restarts the analysis. */
  @Test
  void theFormatterAndSavingCorrectTheTextAndSavingTheConfigRestartsTheAnalysis(@TempDir Path dir) throws Exception {
    try (RubyTestProject ruby = openWithRubocop(dir)) {
      PsiFile file = rubyFile(ruby);
      Document document = FileDocumentManager.getInstance().getDocument(file.getVirtualFile());
      RubyCodeStyleSettings style = CodeStyle.getCustomSettings(file, RubyCodeStyleSettings.class);
      // Selects RuboCop as the external formatter for the file's code style; the finally block
      // restores both settings even if an assertion fails.
      style.USE_EXTERNAL_FORMATTER = true;
      style.SELECTED_EXTERNAL_FORMATTER = RubocopExternalFormatter.INSTANCE.getName();
      try {
        // Picks the RuboCop service out of all registered formatting services, and throws if there
        // is none.
        RubocopFormattingService formatter = ExtensionPointName.<FormattingService>create("com.intellij.formattingService").getExtensionList()
          .stream().filter(RubocopFormattingService.class::isInstance).map(RubocopFormattingService.class::cast).findFirst().orElseThrow();
        assertTrue(formatter.canFormat(file));
        // Formats the document with an empty range list; the result has only the layout offense
        // corrected.
        formatter.formatDocument(document, List.of(), new FormattingContext(file), false, false);
        assertEquals(LAYOUT_FIXED, document.getText());
      }
      finally {
        style.USE_EXTERNAL_FORMATTER = false;
        style.SELECTED_EXTERNAL_FORMATTER = "";
      }

      // Restores the offending text so that saving has something to correct.
      document.setText(CODE);
      enabledInspection(ruby);
      // The inspection is enabled just before, and run-on-save is switched on here.
      RubocopService.getInstance(ruby.project).setRunOnSave(true);
      FileDocumentManager.getInstance().saveAllDocuments();
      // The correction is checked in the file written to disk, not in the document.
      assertEquals(LAYOUT_FIXED, Files.readString(dir.resolve("app.rb")));

      // Restart count taken before the config change, so exactly one extra restart can be
      // asserted.
      int restarts = DaemonCodeAnalyzer.getInstance(ruby.project).getRestartCount();
      Document config = FileDocumentManager.getInstance().getDocument(ruby.project.getBaseDir().findChild(".rubocop.yml"));
      // Appends a rule disabling a cop to .rubocop.yml through its document; saving it must then
      // restart the analysis once.
      config.insertString(config.getTextLength(), "Style/FrozenStringLiteralComment:\n  Enabled: false\n");
      FileDocumentManager.getInstance().saveAllDocuments();
      assertEquals(restarts + 1, DaemonCodeAnalyzer.getInstance(ruby.project).getRestartCount());
    }
  }

  /** A whole-project run whose linter gem (Standard, chosen on the settings page) is missing tells how to add it. */
  @Test
  void aWholeProjectRunWithoutTheLintersGemTellsHowToAddIt(@TempDir Path dir) throws Exception {
    // The Gemfile has only a source line and no bundle install is run.
    try (RubyTestProject ruby = RubyTestProject.open(dir, Map.of("Gemfile", "source \"https://rubygems.org\"\n", "app.rb", CODE))) {
      // Switches the linter to Standard, which this project's Gemfile does not name.
      RubocopService.getInstance(ruby.project).setUseStandard(true);
      enabledInspection(ruby);
      ((InspectionManagerEx)InspectionManager.getInstance(ruby.project)).createNewGlobalContext().doInspections(new AnalysisScope(ruby.project));

      // Expected notification text, built from the bundle message with the gem name standard.
      String message = RBundle.message("inspection.rubocop.run.no.gem", "standard");
      assertTrue(Stream.of(NotificationsManager.getNotificationsManager().getNotificationsOfType(Notification.class, ruby.project))
                   .anyMatch(notification -> message.equals(notification.getContent())));
    }
  }

  /**
   * Opens a project whose Gemfile names rubocop, whose config disables new cops and whose app.rb
   * holds CODE, then runs the local bundle install before returning it.
   */
  private static RubyTestProject openWithRubocop(Path dir) throws Exception {
    RubyTestProject ruby = RubyTestProject.open(dir, Map.of("Gemfile", "source \"https://rubygems.org\"\ngem \"rubocop\"\n",
                                                            ".rubocop.yml", "AllCops:\n  NewCops: disable\n", "app.rb", CODE));
    ruby.bundleInstallLocally();
    return ruby;
  }

  /** The registered inspection, enabled in the project's profile. */
  private static RubocopInspection enabledInspection(RubyTestProject ruby) {
    // The tool is enabled in the current profile before a fresh global context is created, and the
    // tool is then looked up there by its short name.
    InspectionProjectProfileManager.getInstance(ruby.project).getCurrentProfile().setToolEnabled(RubocopInspection.SHORT_NAME, true, ruby.project);
    return RubocopInspection.from(((InspectionManagerEx)InspectionManager.getInstance(ruby.project)).createNewGlobalContext().getTools()
                                    .get(RubocopInspection.SHORT_NAME));
  }

  private static PsiFile rubyFile(RubyTestProject ruby) {
    // A fake RFile holding CODE, which answers the project's real app.rb, itself as its containing
    // file, and the project.
    RFile file = FakePsi.element(RFile.class, CODE);
    FakePsi.answer(file, "getVirtualFile", ruby.project.getBaseDir().findChild("app.rb"));
    FakePsi.answer(file, "getContainingFile", file);
    return FakePsi.answer(file, "getProject", ruby.project);
  }

  private static String serverStatus(Path dir) throws IOException, InterruptedException {
    // Runs rubocop --server-status in the project directory, with error output merged into the
    // same stream.
    Process process = new ProcessBuilder("/usr/bin/rubocop", "--server-status").directory(dir.toFile()).redirectErrorStream(true).start();
    // Reading all output before waitFor keeps the process from stalling on a full pipe.
    String output = new String(process.getInputStream().readAllBytes());
    process.waitFor();
    return output;
  }
}
