/*
 * Runs the linter once for a whole Ruby file and turns its offenses into registered problems. The
 * flow is: find the file's SDK, then resolve the gem execution context. Next the linter runs on
 * the document text and each reported file is walked, mapping every offense's severity into a
 * highlight type. Failures stop the check quietly in batch mode and are shown to the user only on
 * the fly. Static helpers read and change whether the inspection is on in the project's current
 * profile.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.rubocop;

import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.ex.Tools;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.profile.codeInspection.InspectionProjectProfileManager;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.util.ObjectUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.RubyGemExecutionContext;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;

/**
 * Runs RuboCop (or Standard) on the text of a Ruby file through stdin and reports its offenses.
 */
public class RubocopInspection extends LocalInspectionTool {
  public static final String SHORT_NAME = "Rubocop";

  /**
   * Candidate severities, searched in this order by getSeverity to turn a severity name back into
   * an object.
   */
  private static final List<HighlightSeverity> SEVERITIES =
    List.of(HighlightSeverity.ERROR, HighlightSeverity.WARNING, HighlightSeverity.WEAK_WARNING, HighlightSeverity.INFORMATION);

  /**
   * RuboCop severity name to the name of the highlight severity its offenses are shown with.
   */
  private final Map<String, String> mySeveritiesMap = new HashMap<>(Map.of(
    "info", HighlightSeverity.INFORMATION.getName(),
    "refactor", HighlightSeverity.WEAK_WARNING.getName(),
    "convention", HighlightSeverity.WEAK_WARNING.getName(),
    "warning", HighlightSeverity.WARNING.getName(),
    "error", HighlightSeverity.ERROR.getName(),
    "fatal", HighlightSeverity.ERROR.getName()));

  /**
   * Returns the live map, not a copy, so changes made by callers affect how later offenses are
   * classified.
   */
  @NotNull
  Map<String, String> getSeveritiesMap() {
    return mySeveritiesMap;
  }

  @Override
  public @NotNull String getShortName() {
    return SHORT_NAME;
  }

  /**
   * Whole-file mode, since one linter run covers the entire file rather than single elements.
   */
  @Override
  public boolean runForWholeFile() {
    return true;
  }

  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    // Only visitFile is overridden, so the check runs once per file and other element kinds are
    // ignored.
    return new PsiElementVisitor() {
      @Override
      public void visitFile(@NotNull PsiFile file) {
        if (file instanceof RFile) {
          checkFile(file, holder, isOnTheFly);
        }
      }
    };
  }

  private void checkFile(@NotNull PsiFile psiFile, @NotNull ProblemsHolder holder, boolean isOnTheFly) {
    Project project = psiFile.getProject();
    VirtualFile virtualFile = psiFile.getVirtualFile();
    Sdk sdk = virtualFile == null ? null : RubySdkUtil.getFileSdk(project, virtualFile);
    // Files without a virtual file or without a Ruby SDK are skipped.
    if (sdk == null) return;

    RubocopInitialInformation information = new RubocopInitialInformation(sdk, psiFile);
    RubyGemExecutionContext context = information.getGemExecutionContext();
    if (context == null) {
      // the linter gem is missing: offer to add or install it
      if (isOnTheFly) {
        RubocopSetUpNotificationService.getInstance(project).notify(information.getLinterModel(), information);
      }
      return;
    }

    // The linter reads the unsaved editor text from stdin, under the file name given by --stdin.
    RubocopResponse response = RubocopResponse.computeWithArguments(
      context, RubocopAutocorrectFix.writeToStdinListener(information.getDocument(), virtualFile, false));
    // A failed run reports nothing; its error is shown only during on-the-fly checks, not in batch
    // runs.
    if (!response.isSuccess()) {
      if (isOnTheFly) {
        information.getLinterModel().showRubocopError(project, response);
      }
      return;
    }
    List<RubocopResponse.File> files = response.getFiles();
    if (files == null) return;

    // Every offense is registered on the whole file with its own text range, and the severity is
    // turned into a highlight type first.
    RubocopResponse.ResponseSink sink = (severity, range, message, quickFixes) ->
      holder.registerProblem(psiFile, message, getHighlightType(severity), range, quickFixes.toArray(LocalQuickFix.EMPTY_ARRAY));
    for (RubocopResponse.File file : files) {
      file.annotateOffenses(psiFile, sink, context, this::getSeverity, information.getLinterModel());
    }
  }

  /**
   * Maps a linter severity name to a highlight severity through the map; for example "convention"
   * gives WEAK_WARNING's name and so WEAK_WARNING. A null, unknown or unmatched name falls back to
   * WARNING.
   */
  @NotNull
  private HighlightSeverity getSeverity(@Nullable String rubocopSeverity) {
    String name = mySeveritiesMap.get(rubocopSeverity);
    for (HighlightSeverity severity : SEVERITIES) {
      if (severity.getName().equals(name)) return severity;
    }
    return HighlightSeverity.WARNING;
  }

  /**
   * Picks the highlight type from the highest threshold the severity reaches; for example
   * WEAK_WARNING fails the ERROR and WARNING checks and gives WEAK_WARNING, and anything below
   * that gives INFORMATION.
   */
  @NotNull
  private static ProblemHighlightType getHighlightType(@NotNull HighlightSeverity severity) {
    if (severity.compareTo(HighlightSeverity.ERROR) >= 0) return ProblemHighlightType.GENERIC_ERROR;
    if (severity.compareTo(HighlightSeverity.WARNING) >= 0) return ProblemHighlightType.WARNING;
    if (severity.compareTo(HighlightSeverity.WEAK_WARNING) >= 0) return ProblemHighlightType.WEAK_WARNING;
    return ProblemHighlightType.INFORMATION;
  }

  /**
   * Null when the tool wrapped in the profile entry is not this inspection.
   */
  @Nullable
  static RubocopInspection from(@NotNull Tools tools) {
    return ObjectUtils.tryCast(tools.getTool().getTool(), RubocopInspection.class);
  }

  /**
   * Looks the tool up by its short name in the project's current inspection profile.
   */
  public static boolean isEnabled(@NotNull Project project) {
    return InspectionProjectProfileManager.getInstance(project).getCurrentProfile().isToolEnabled(HighlightDisplayKey.find(SHORT_NAME));
  }

  static void disableInspection(@NotNull Project project) {
    InspectionProjectProfileManager.getInstance(project).getCurrentProfile().setToolEnabled(SHORT_NAME, false, project);
  }
}
