/*
 * Runs the RuboCop gem through a RubyGemExecutionContext and turns the process result either into
 * a Gson-parsed model of metadata, files, offenses and summary, or into an error response with a
 * notification title and message. computeWithArguments picks a same-thread execution mode from the
 * current progress indicator, registers a server when the server flag is present, runs the script,
 * then sorts the output by exit code and emptiness before parsing it. Each parsed File then
 * reports its offenses for a PsiFile to a ResponseSink. Each report carries a severity, a document
 * range, a message and autocorrect fixes that a lazily filled map shares by key. Ranges come from
 * line, column and length, fall back to the whole line, and are narrowed to the start element for
 * metrics cops.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.rubocop;

import com.google.gson.Gson;
import com.intellij.codeInspection.util.InspectionMessage;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionMode;
import com.intellij.execution.ExecutionModes;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.util.ProgressWrapper;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.FactoryMap;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.RubyGemExecutionContext;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.RContainerBase;
import org.jetbrains.plugins.ruby.ruby.run.RunnerUtil;

/**
 * JSON Response for Rubocop runs.
 */
class RubocopResponse {
  /**
   * Shared instance with no error fields set, so isSuccess is true and files is null; returned for
   * null output, a missing exit code and empty output, so a write to its public fields would show
   * up in every later empty result.
   */
  private static final RubocopResponse EMPTY_RESPONSE = new RubocopResponse();
  /**
   * Cap in characters passed to StringUtil.trimLog for every stdout or stderr excerpt put into an
   * error message.
   */
  private static final int OUTPUT_LOG_LIMIT = 1024;
  private static final Logger LOG = Logger.getInstance(RubocopResponse.class);

  /**
   * Gson fills these three fields by matching JSON keys to field names; a key missing from the
   * output leaves the field null.
   */
  @Nullable
  public Metadata metadata;

  @Nullable
  public List<File> files;

  @Nullable
  public Summary summary;

  /**
   * Set by createErrorResponse; either one being non-null makes isSuccess false.
   */
  @Nullable public @NlsContexts.NotificationTitle String myErrorTitle;
  @Nullable public @NlsContexts.NotificationContent String myErrorMessage;

  /**
   * Parsed responses and EMPTY_RESPONSE both count as success, even when files is null.
   */
  public boolean isSuccess() {
    return myErrorTitle == null && myErrorMessage == null;
  }

  public @NlsContexts.NotificationContent @Nullable String getErrorMessage() {
    return myErrorMessage;
  }

  public @NlsContexts.NotificationTitle @Nullable String getErrorTitle() {
    return myErrorTitle;
  }

  @Nullable
  public List<File> getFiles() {
    return files;
  }

  private static @NotNull RubocopResponse createErrorResponse(@NlsContexts.NotificationTitle @NotNull String errorTitle, @NlsContexts.NotificationContent @NotNull String errorMessage) {
    LOG.warn(errorTitle + "\n" + errorMessage);
    RubocopResponse response = new RubocopResponse();
    response.myErrorTitle = errorTitle;
    response.myErrorMessage = errorMessage;
    return response;
  }

  @NotNull
  public static RubocopResponse computeWithArguments(@NotNull RubyGemExecutionContext context, @Nullable final ProcessListener processListener) {
    final ProcessOutput processOutput;
    try {
      ExecutionMode executionMode;
      ProgressIndicator progressIndicator = ProgressManager.getInstance().getProgressIndicator();
      // A ProgressWrapper indicator is started if it is not running yet and selects
      // SameThreadMode(true); any other indicator, or none, selects SameThreadMode(false).
      if (progressIndicator instanceof ProgressWrapper) {
        if (!progressIndicator.isRunning()) {
          progressIndicator.start();
        }
        executionMode = new ExecutionModes.SameThreadMode(true);
      }
      else {
        executionMode = new ExecutionModes.SameThreadMode(false);
      }

      if (processListener != null) {
        executionMode.addProcessListener(processListener);
      }

      // An ExecutionException thrown anywhere in this block, from validation, server registration
      // or the script run, becomes the error response in the catch below.
      RunnerUtil.validateSDK(context.getRubySdk());

      registerRubocopServer(context);
      processOutput = context.withExecutionMode(executionMode).executeScript();
      // Checked after the run so a cancelled inspection throws ProcessCanceledException instead of
      // going on to parse partial output.
      ProgressManager.checkCanceled();
    }
    catch (ExecutionException e) {
      // Checked first here too, so a cancellation takes priority over reporting a start-up
      // failure.
      ProgressManager.checkCanceled();
      LOG.warn("Rubocop execution error: ", e);
      return createErrorResponse(RBundle.message("inspection.rubocop.error"),
                                 RBundle.message("inspection.rubocop.error.starting", e.getMessage()));
    }

    if (processOutput == null) {
      LOG.debug("Empty response");
      return EMPTY_RESPONSE;
    }

    // Without an exit code the run is treated as interrupted and yields an empty result rather
    // than an error.
    if (!processOutput.isExitCodeSet()) {
      LOG.debug("Process interrupted");
      return EMPTY_RESPONSE;
    }

    final String errors = processOutput.getStderr();
    String output = processOutput.getStdout();

    // Done before the exit-code and emptiness checks, so those checks and the JSON parsing see
    // only the output that remains.
    if (RubocopUtil.containsRubocopServerStartedMessage(output)) {
      // Strip the server startup messages from the output
      output = RubocopUtil.dropRubocopServerMessages(output);
    }

    final int exitCode = processOutput.getExitCode();

    // 0: no offences were detected, 1: offences were detected, >=2: fatal error
    if (exitCode != 1 && exitCode != 0) {
      // For example exit code 2 with stdout "x" and stderr "y" builds "Rubocop returned exit code:
      // 2\nstdout:\nx\nstderr:\ny\n"; an empty stream adds no section.
      StringBuilder message = new StringBuilder();
      message.append("Rubocop returned exit code: ").append(exitCode).append("\n");

      if (StringUtil.isNotEmpty(output)) {
        message.append("stdout:\n").append(StringUtil.trimLog(output, OUTPUT_LOG_LIMIT)).append("\n");
      }

      if (StringUtil.isNotEmpty(errors)) {
        message.append("stderr:\n").append(StringUtil.trimLog(errors, OUTPUT_LOG_LIMIT)).append("\n");
      }
      return createErrorResponse(RBundle.message("inspection.rubocop.error.code", exitCode), message.toString());
    }

    // Exit code is 0 or 1 here; with no stdout, any stderr text becomes an error, otherwise there
    // is nothing to report.
    if (StringUtil.isEmpty(output)) {
      if (StringUtil.isNotEmpty(errors)) {
        return createErrorResponse(RBundle.message("inspection.rubocop.error.starting.no.details"),
                                   StringUtil.trimLog(errors, OUTPUT_LOG_LIMIT));
      }
      LOG.debug("Empty output");
      return EMPTY_RESPONSE;
    }

    LOG.debug("Rubocop output: ", output);


    RubocopResponse response;
    try {
      // Field names such as offense_count and cop_name match RuboCop's JSON keys directly; any
      // exception while parsing yields a parsing error carrying the trimmed output.
      response = new Gson().fromJson(output, RubocopResponse.class);
    }
    catch (Exception exception) {
      return createErrorResponse(RBundle.message("inspection.rubocop.error.parsing"), StringUtil.trimLog(output, OUTPUT_LOG_LIMIT));
    }
    return response;
  }

  static class Metadata {
    @Nullable
    public String rubocop_version;
    @Nullable
    public String ruby_engine;
    @Nullable
    public String ruby_version;
    @Nullable
    public String ruby_patchlevel;
    @Nullable
    public String ruby_platform;
  }

  static class Summary {
    public int offense_count;
    public int target_file_count;
    public int inspected_file_count;
  }

  static class File {
    @Nullable
    public String path;

    @Nullable
    public List<Offense> offenses;

    /**
     * Returns at once when the file has no offenses; otherwise each offense is annotated against
     * the same PsiFile and fix map.
     */
    void annotateOffenses(@NotNull PsiFile psiFile,
                          @NotNull ResponseSink responseSink,
                          @NotNull RubyGemExecutionContext executionContext,
                          @NotNull Function<? super String, ? extends HighlightSeverity> severityMapper,
                          @NotNull RubocopLinterModel linterModel) {
      if (offenses == null || offenses.isEmpty()) {
        return;
      }

      // FactoryMap builds a RubocopAutocorrectFix on the first get of each key, so offenses in
      // this file that share a department, a full cop name or the empty key share one fix object.
      final Map<String, RubocopAutocorrectFix> quickFixesHolder =
        FactoryMap.create(cop -> new RubocopAutocorrectFix(executionContext, linterModel, cop));
      for (Offense offense : offenses) {
        offense.annotateOffense(psiFile, responseSink, quickFixesHolder, severityMapper);
      }
    }
  }

  /**
   * Receives one call per offense that resolves to a document range.
   */
  interface ResponseSink {
    void offenseFound(@NotNull HighlightSeverity severity,
                      @NotNull TextRange range,
                      @NotNull @InspectionMessage String message,
                      @NotNull List<? extends RubocopAutocorrectFix> quickFixes);
  }

  static class Offense {
    @Nullable
    public String severity;
    @Nullable
    public String message;
    @Nullable
    public String cop_name;
    @Nullable
    public Boolean corrected;
    @Nullable
    public Boolean correctable;
    @Nullable
    public Location location;

    @Override
    public String toString() {
      return "Offense{" +
             "severity='" + severity + '\'' +
             ", message='" + message + '\'' +
             ", cop_name='" + cop_name + '\'' +
             ", corrected=" + corrected +
             ", correctable=" + correctable +
             ", location=" + location +
             '}';
    }

    /**
     * Takes everything before the last slash, e.g. "A/B/C" gives "A/B"; a null cop_name or one
     * without a slash gives null.
     */
    @Nullable
    public String getDepartmentName() {
      // e.g. Layout/IndentationWidth -> Layout
      int i = cop_name == null ? -1 : cop_name.lastIndexOf('/');
      if (i == -1) {
        return null;
      }
      return cop_name.substring(0, i);
    }

    /**
     * Takes everything after the last slash; like getDepartmentName it gives null when there is no
     * slash.
     */
    @Nullable
    public String getCopName() {
      // e.g. Layout/IndentationWidth -> IndentationWidth
      int i = cop_name == null ? -1 : cop_name.lastIndexOf('/');
      if (i == -1) {
        return null;
      }
      return cop_name.substring(i + 1);
    }

    @Nullable
    public String getCopFullName() {
      return cop_name;
    }

    /**
     * Offenses from these cops are narrowed in adjustRangeInDocument to the element at the
     * reported start instead of keeping RuboCop's range.
     */
    private static final Set<String> COPS_WITH_LONG_OFFENSES = Set.of(
      "Metrics/MethodLength",
      "Metrics/ModuleLength",
      "Metrics/ClassLength",
      "Metrics/BlockLength",
      "Metrics/AbcSize",
      "Metrics/CyclomaticComplexity",
      "Metrics/PerceivedComplexity"
    );

    /**
     * Skips offenses with no location or empty message, a disposed project, or a file without a
     * document, and skips those whose range cannot be resolved.
     */
    private void annotateOffense(@NotNull PsiFile psiFile,
                                 @NotNull ResponseSink responseSink,
                                 @NotNull Map<String, RubocopAutocorrectFix> quickFixesHolder,
                                 @NotNull Function<? super String, ? extends HighlightSeverity> severityMapper) {
      if (location == null || StringUtil.isEmpty(message)) {
        return;
      }

      Project project = psiFile.getProject();
      if (project.isDisposed()) {
        return;
      }

      Document document = PsiDocumentManager.getInstance(project).getDocument(psiFile);
      if (document == null) {
        return;
      }

      // Without a precise range, fall back to the whole reported line
      TextRange rangeInDocument = location.getRangeInDocument(document);
      // The fallback needs a positive 1-based line that exists in the document, because the line
      // offset lookups take a 0-based index and a line past the end would be out of range.
      if (rangeInDocument == null && location.line > 0 && location.line <= document.getLineCount()) {
        rangeInDocument = new TextRange(document.getLineStartOffset(location.line - 1), document.getLineEndOffset(location.line - 1));
      }

      if (rangeInDocument == null) {
        return;
      }

      // For example message "Layout/IndentationWidth: Use 2 spaces" with that cop_name becomes
      // "RuboCop: Use 2 spaces [Layout/IndentationWidth]"; a message without the prefix is kept
      // whole.
      @NlsSafe String message = "RuboCop: " + StringUtil.trimStart(this.message, cop_name + ": ") + " [" + cop_name + "]";
      responseSink.offenseFound(
        severityMapper.apply(severity),
        adjustRangeInDocument(psiFile, rangeInDocument),
        message,
        getQuickFixes(quickFixesHolder)
      );
    }

    @NotNull
    private List<RubocopAutocorrectFix> getQuickFixes(@NotNull Map<String, RubocopAutocorrectFix> quickFixesHolder) {
      String copFullName = getCopFullName();
      // An explicit false gives no fixes; a missing flag falls back to the
      // RubocopOffenses.CORRECTABLE_OFFENSES list; true always gives fixes.
      if (correctable == Boolean.FALSE || (correctable == null && !RubocopOffenses.CORRECTABLE_OFFENSES.contains(copFullName))) {
        LOG.debug("Offense is not correctable: ", this);
        return Collections.emptyList();
      }

      LOG.debug("Creating quickfixes for: ", this);
      // Returns three fixes in a fixed order: by department, by full cop name, and by the empty
      // key, the last shared by every correctable offense in this file.
      return Arrays.asList(
        quickFixesHolder.get(getDepartmentName()), // Layout
        quickFixesHolder.get(copFullName), // Layout/IndentationWidth
        quickFixesHolder.get("")
      );
    }

    @NotNull
    private TextRange adjustRangeInDocument(@NotNull PsiFile psiFile,
                                            @NotNull TextRange textRange) {
      if (cop_name != null && COPS_WITH_LONG_OFFENSES.contains(cop_name)) {

        int startOffset = textRange.getStartOffset();
        // Looks up the Ruby-language leaf at the start offset, since the file's view provider may
        // hold more than one language.
        PsiElement firstAtLocation = psiFile.getViewProvider().findElementAt(startOffset, RubyLanguage.INSTANCE);
        if (firstAtLocation == null) {
          return textRange;
        }

        // Narrowing to a name happens only when the nearest enclosing named element begins exactly
        // at the reported start, as a method or class definition does.
        PsiElement parent = PsiTreeUtil.getParentOfType(firstAtLocation, PsiNamedElement.class);
        if (parent != null && parent.getTextRange().getStartOffset() == startOffset) {
          // the offense starts at a named element: narrow it to the element's name
          PsiElement nameIdentifier = null;
          if (parent instanceof RContainerBase) {
            nameIdentifier = ((RContainerBase)parent).getNameElement();
          }
          // Only RContainerBase supplies a name element; for other named elements, or a null name,
          // the leaf at the start is used.
          return nameIdentifier == null ? firstAtLocation.getTextRange() : nameIdentifier.getTextRange();
        }
        return firstAtLocation.getTextRange();
      }

      // Other cops keep the range reported by rubocop
      return textRange;
    }
  }

  static class Location {
    public int line;
    public int column;
    public int length;

    @Nullable
    public TextRange getRangeInDocument(@NotNull Document document) {
      // Line and column are 1-based and Gson leaves absent values at 0, so any zero, or a line
      // past the document end, means no precise range.
      if (line == 0 || document.getLineCount() < line || length == 0 || column == 0) return null;
      int start = document.getLineStartOffset(line - 1);
      return TextRange.from(start + column - 1, length);
    }

    @Override
    public String toString() {
      return "Location{" +
             "line=" + line +
             ", column=" + column +
             ", length=" + length +
             '}';
    }
  }

  /**
   * Does nothing unless the context carries the server flag and has both a module and a working
   * directory; the server is keyed by that directory plus the gem name and version.
   */
  static void registerRubocopServer(@NotNull RubyGemExecutionContext context) {
    if (!RubocopLinterModel.containsServerFlag(context)) return;
    Module module = context.getModule();
    String rootDirPath = context.getWorkingDirPath();
    if (module != null && rootDirPath != null) {
      RubocopServerService.RubocopServerInfo serverInfo =
        new RubocopServerService.RubocopServerInfo(rootDirPath, context.getGemName(), context.getGemVersion());
      RubocopServerService.getInstance(module.getProject()).registerServer(module, serverInfo);
    }
  }
}
