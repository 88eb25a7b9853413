/*
 * Formats Ruby documents by running the project's linter gem as a child process with --fix-layout
 * and handing the corrected text back to the formatting request. canFormat checks, in order, the
 * registry key, the Ruby file type, the code-style preference, the SDK, the platform and whether
 * the gem can run in server mode. createFormattingTask repeats the SDK and server-mode checks and
 * builds the process handler and document up front. It returns null, so no formatting happens, as
 * soon as any piece is missing. The task then wires stdin feeding and output capture before
 * starting the process, and cancel kills that process.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.rubocop.asyncapi;

import com.intellij.application.options.CodeStyle;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.CapturingProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.formatting.FormattingContext;
import com.intellij.formatting.service.AsyncDocumentFormattingService;
import com.intellij.formatting.service.AsyncFormattingRequest;
import com.intellij.formatting.service.FormattingService;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.RubyGemExecutionContext;
import org.jetbrains.plugins.ruby.ruby.inspections.rubocop.RubocopAutocorrectFix;
import org.jetbrains.plugins.ruby.ruby.inspections.rubocop.RubocopInitialInformation;
import org.jetbrains.plugins.ruby.ruby.inspections.rubocop.RubocopLinterModel;
import org.jetbrains.plugins.ruby.ruby.inspections.rubocop.RubocopUtil;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;
import org.jetbrains.plugins.ruby.ruby.run.context.RubyScriptExecutionContext;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.settings.RubyCodeStyleSettings;
import org.jetbrains.plugins.ruby.settings.rubocop.RubocopExternalFormatter;

/**
 * Formats Ruby files asynchronously by piping the document through Rubocop running in server mode
 * with the --fix-layout flag. A new process is spawned for every formatting request.
 */
public final class RubocopFormattingService extends AsyncDocumentFormattingService {

    private static final Logger LOG = Logger.getInstance(RubocopFormattingService.class);
    /**
     * The empty set declares none of the optional formatting features.
     */
    private static final Set<FormattingService.Feature> FEATURES = EnumSet.noneOf(FormattingService.Feature.class);

    @Override
    protected @Nullable AsyncDocumentFormattingService.FormattingTask createFormattingTask(@NotNull AsyncFormattingRequest formattingRequest) {
        final FormattingContext context = formattingRequest.getContext();
        final PsiFile containingFile = context.getContainingFile();

        final VirtualFile fileUnderProcessing = containingFile.getVirtualFile();
        if (fileUnderProcessing == null) {
            // For in memory files, virtual file may be null
            return null;
        }
        final Project project = context.getProject();
        final Sdk projectSdk = RubySdkUtil.getFileSdk(project, fileUnderProcessing);
        if (projectSdk == null) {
            return null;
        }

        final RubocopInitialInformation initialInformation = new RubocopInitialInformation(project, fileUnderProcessing, projectSdk);
        // The --fix-layout argument is passed to the gem so that only layout corrections are
        // applied to the text.
        final RubyGemExecutionContext executionContext = initialInformation.getGemExecutionContext(List.of("--fix-layout"));
        final RubocopLinterModel model = initialInformation.getLinterModel();
        // Declines when the gem cannot be resolved for this SDK or the model refuses server mode.
        // Standard, for example, always refuses, so it never gets a task here.
        if (executionContext == null || !model.canRunInServerMode(executionContext.getGemVersion())) {
            return null;
        }
        final RubyScriptExecutionContext ctx = executionContext.toRubyScriptExecutionContext();
        if (ctx == null) {
            return null;
        }
        ProcessHandler processHandler;
        try {
            // Only the handler is created here; the process is not started until run calls
            // startNotify.
            processHandler = ctx.createProcessHandler();
        } catch (ExecutionException e) {
            LOG.warn("Error creating process handler!", e);
            return null;
        }
        if (processHandler == null) {
            return null;
        }

        // Looking up the document for a PSI file needs read access, hence the read action.
        final Document document = ReadAction.compute(
                () -> PsiDocumentManager.getInstance(project).getDocument(containingFile));
        if (document == null) {
            return null;
        }

        return new AsyncDocumentFormattingService.FormattingTask() {
            @Override
            public boolean cancel() {
                // Killing the process ends the run early, and returning true reports the
                // cancellation as honoured.
                processHandler.destroyProcess();
                return true;
            }

            @Override
            public void run() {
                // the document text is fed to the process through stdin
                processHandler.addProcessListener(RubocopAutocorrectFix.writeToStdinListener(document, fileUnderProcessing, false));
                // The capturing adapter collects stdout and stderr so they can be read once the
                // process ends.
                processHandler.addProcessListener(new CapturingProcessAdapter() {
                    @Override
                    public void processTerminated(@NotNull ProcessEvent event) {
                        super.processTerminated(event);
                        final int exitCode = event.getExitCode();
                        // RuboCop exits with 0 when there are no offenses and 1 when offenses were
                        // found, so both count as a completed run. Any other code, such as 2 for
                        // an error, is sent to the request as an error along with stderr.
                        if (exitCode != 0 && exitCode != 1) {
                            LOG.debug(getOutput().getStdout());
                            LOG.debug(getOutput().getStderr());
                            formattingRequest.onError(RBundle.message("rubocop.formatter.unexpected.error"), getOutput().getStderr());
                        } else {
                            final ProcessOutput output = getOutput();
                            // The error detail falls back to an empty string when the execution
                            // context has no script path.
                            if (output == null) {
                                formattingRequest.onError(
                                        RBundle.message("rubocop.formatter.process.output.null"),
                                        Optional.ofNullable(executionContext.getScriptPath()).orElse("")
                                );
                                return;
                            }
                            // The corrected source is pulled out of the captured output. A null
                            // result means no usable text was found, and it is reported with
                            // stderr instead of replacing the document.
                            final String formattedText = RubocopAutocorrectFix.extractCorrectedText(output, executionContext);

                            if (formattedText == null) {
                                formattingRequest.onError(
                                        RBundle.message("rubocop.formatter.formatted.text.null.output"),
                                        output.getStderr()
                                );
                            } else {
                                formattingRequest.onTextReady(formattedText);
                            }
                        }
                    }
                });
                // Both listeners must be registered before startNotify. A listener added
                // afterwards could miss the start event, and then the document would never be
                // written to stdin.
                processHandler.startNotify();
            }

            @Override
            public boolean isRunUnderProgress() {
                // The task runs under a progress indicator.
                return true;
            }
        };
    }

    @Override
    protected @NotNull String getNotificationGroupId() {
        return "Rubocop.Notification";
    }

    @Override
    protected @NotNull String getName() {
        return RBundle.message("rubocop.formatting.service");
    }

    @Override
    public @NotNull Set<Feature> getFeatures() {
        return FEATURES;
    }

    /**
     * The cheap checks come first, so the SDK, module and gem lookups only run for Ruby files that
     * have the preference enabled.
     */
    @Override
    public boolean canFormat(@NotNull PsiFile file) {
        // the external formatter is gated behind a registry key
        if (!Registry.is("ruby.external.formatter")) {
            return false;
        }
        final VirtualFile fileUnderProcessing = file.getVirtualFile();
        if (fileUnderProcessing == null) {
            return false;
        }
        // skip files that are not Ruby files (aka .xml/.json)
        // regardless of whether reformat with Rubocop is enabled as a preference or not
        if (!FileTypeRegistry.getInstance().isFileOfType(fileUnderProcessing, RubyFileType.RUBY)) {
            return false;
        }

        // The Ruby-specific code style settings that apply to this file decide whether the
        // external formatter was chosen.
        final RubyCodeStyleSettings settings = CodeStyle.getCustomSettings(file, RubyCodeStyleSettings.class);
        if (!isRubocopFormatterPreferenceEnabled(settings)) {
            return false;
        }
        final Project project = file.getProject();
        final Sdk sdk = RubySdkUtil.getFileSdk(project, fileUnderProcessing);
        if (sdk == null) {
            return false;
        }
        // the project's linter model may also be Standard
        final RubocopLinterModel model = RubocopLinterModel.getModel(project);
        // The SDK must be a platform the model supports before the gem is looked up at all.
        if (!model.isSupportedPlatform(sdk)) {
            return false;
        }
        // formatting is only offered when the linter can run in server mode
        return canRunRubocopInServerModeOnFile(project, file, sdk, model);
    }

    /**
     * Finds the module that owns the file, resolves the model's gem in that module and SDK, and
     * asks the model whether that gem version can run in server mode. An unresolved gem yields
     * false.
     */
    private static boolean canRunRubocopInServerModeOnFile(
            @NotNull Project project,
            @NotNull PsiFile file,
            @NotNull Sdk sdk,
            @NotNull RubocopLinterModel model
    ) {
        final VirtualFile fileUnderProcessing = file.getVirtualFile();
        if (fileUnderProcessing == null) {
            return false;
        }
        final Module module = ModuleUtilCore.findModuleForFile(fileUnderProcessing, project);
        final RubyGemExecutionContext executionContext = RubocopUtil.getExecutionContext(module, sdk, model.getGemName());
        return executionContext != null && model.canRunInServerMode(executionContext.getGemVersion());
    }

    /**
     * Both conditions must hold: the external formatter is switched on, and the selected formatter
     * is the one whose name matches RubocopExternalFormatter. equals is called on that known name,
     * so a null selection gives false.
     */
    private static boolean isRubocopFormatterPreferenceEnabled(@NotNull RubyCodeStyleSettings settings) {
        if (!settings.USE_EXTERNAL_FORMATTER) {
            return false;
        }
        return RubocopExternalFormatter.INSTANCE.getName().equals(settings.SELECTED_EXTERNAL_FORMATTER);
    }
}
