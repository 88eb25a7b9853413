/*
 * Runs RuboCop's autocorrect on a Ruby file in a background task and replaces the whole top-level
 * document with the corrected source that the tool prints. A process listener pipes the editor
 * text into the process stdin and, when asked, marks the document as locked through a user-data
 * key. Typing and backspace handlers, installed lazily on the first lock, refuse edits while that
 * key is set, and the lock is cleared in a finally block after the run. Output parsing drops
 * server start-up messages and keeps everything after a delimiter line, and each fix instance runs
 * at most once.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.rubocop;

import com.intellij.codeInsight.hint.HintManager;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo;
import com.intellij.codeInsight.template.impl.editorActions.TypedActionHandlerBase;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionMode;
import com.intellij.execution.ExecutionModes;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.injected.editor.VirtualFileWindow;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.IdeActions;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.actionSystem.ActionPlan;
import com.intellij.openapi.editor.actionSystem.EditorActionHandler;
import com.intellij.openapi.editor.actionSystem.EditorActionManager;
import com.intellij.openapi.editor.actionSystem.TypedAction;
import com.intellij.openapi.editor.actionSystem.TypedActionHandler;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.NullableLazyValue;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.PsiDocumentManagerBase;
import com.intellij.util.IncorrectOperationException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.plugins.ruby.gem.RubyGemExecutionContext;

import static org.jetbrains.plugins.ruby.RBundle.link;
import static org.jetbrains.plugins.ruby.RBundle.message;

public class RubocopAutocorrectFix implements IntentionAction, LocalQuickFix {
  private static final Logger LOG = Logger.getInstance(RubocopAutocorrectFix.class);

  /**
   * A non-null value under this key on a document means an autocorrect run owns it; runIfNotLocked
   * checks it before every typed character or backspace.
   */
  private static final Key<Object> LOCK_KEY = Key.create("rubocop.working");
  /**
   * Shared sentinel stored under LOCK_KEY; only the fact that it is non-null matters.
   */
  private static final Object LOCK = new Object();
  /**
   * Computed on the first getValue only: it wraps the current raw typed handler and backspace
   * handler with wrappers that delegate only while the document is unlocked. The value itself is
   * always null, because only the side effect of installing the handlers matters.
   */
  private static final NullableLazyValue<Boolean> TYPE_HANDLER_PATCHER = NullableLazyValue.atomicLazyNullable(() -> {
    final EditorActionManager actionManager = EditorActionManager.getInstance();
    final TypedAction typedAction = TypedAction.getInstance();
    typedAction.setupRawHandler(new MyRawHandler(typedAction.getRawHandler()));
    actionManager.setActionHandler(IdeActions.ACTION_EDITOR_BACKSPACE,
                                   new MyBackSpaceHandler(actionManager.getActionHandler(IdeActions.ACTION_EDITOR_BACKSPACE)));
    return null;
  });
  /**
   * Built from the caller's context in the constructor; each run derives from it a context with
   * its own execution mode and arguments.
   */
  @NotNull private final RubyGemExecutionContext myGemExecutionContext;
  @NotNull private final RubocopLinterModel myLinterModel;
  @Nullable
  private final String myCopFilter;
  /**
   * Flipped by the first invokeOnce call, which makes later calls on the same instance no-ops.
   */
  private final AtomicBoolean myIsExecuted = new AtomicBoolean(false);
  /**
   * Set at the end of the background task and read only by tests through isFinished.
   */
  private boolean myIsFinished = false;

  private static final String RUBOCOP_SOURCE_HEADING_DELIMITER = "====================\n";
  /**
   * Same delimiter with a leading newline, so that a match in the middle of the output must begin
   * a line of its own.
   */
  private static final String RUBOCOP_SOURCE_DELIMITER = '\n' + RUBOCOP_SOURCE_HEADING_DELIMITER;

  public RubocopAutocorrectFix(@NotNull final RubyGemExecutionContext gemExecutionContext,
                               @NotNull RubocopLinterModel linterModel,
                               @Nullable String copFilter) {
    myGemExecutionContext = new RubyGemExecutionContext(gemExecutionContext);
    myCopFilter = copFilter;
    myLinterModel = linterModel;
  }

  @NotNull
  @Nls
  @Override
  public String getText() {
    String text;
    // Both null and "" pick the unfiltered title.
    if (StringUtil.isEmpty(myCopFilter)) {
      text = message("intention.rubocop.autocorrect");
    }
    else {
      text = message("intention.rubocop.autocorrect.filtered", myCopFilter);
    }
    return text;
  }

  @Override
  public String toString() {
    return getText();
  }

  @NotNull
  @Nls
  @Override
  public String getFamilyName() {
    // Family name equals the text, so fixes with different cop filters form different families.
    return getText();
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
    // Always offered; problems with running the tool only show up after invocation.
    return true;
  }

  @NotNull
  @Override
  public IntentionPreviewInfo generatePreview(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
    // The real change needs an external process, so the preview is a fixed HTML message instead of
    // a diff.
    return new IntentionPreviewInfo.Html(message("intention.rubocop.autocorrect.preview"));
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, final PsiFile psiFile) throws IncorrectOperationException {
    invokeOnce(psiFile);
  }

  private void invokeOnce(@NotNull final PsiFile psiFile) throws IncorrectOperationException {
    // getAndSet lets exactly one caller through, even when invoke and applyFix race on different
    // threads.
    if (myIsExecuted.getAndSet(true)) {
      // can be executed only once
      return;
    }

    // Unwraps injected-file windows so the progress title shows the host file's path.
    final String path = getTopmostVirtualFile(psiFile.getVirtualFile()).getPath();
    final Task.Backgroundable correctionTask =
      new Task.Backgroundable(psiFile.getProject(), message("intention.rubocop.autocorrecting.progress", path), false) {

        @Override
        public void run(@NotNull ProgressIndicator indicator) {
          applyQuickFix(psiFile);
          myIsFinished = true;
        }
      };
    ProgressManager.getInstance().run(correctionTask);
  }

  private void applyQuickFix(@NotNull PsiFile psiFile) {
    // The file can be invalidated between invocation and the start of the background task.
    if (!ReadAction.compute(psiFile::isValid)) return;
    final Project project = psiFile.getProject();

    final Document document = ReadAction.compute(() -> PsiDocumentManager.getInstance(project).getDocument(psiFile));
    if (document == null) return;

    try {
      VirtualFile virtualFile = psiFile.getVirtualFile();
      // The listener writes the document into stdin and locks it once the process has started.
      final ExecutionMode executionMode = createExecutionMode(document, virtualFile, true/*acquire doc lock*/);
      // Run in a read action because building the arguments reads project and file information.
      Collection<String> runArguments = ReadAction.compute(() -> getRunArguments(project, virtualFile));
      final RubyGemExecutionContext executionContext = myGemExecutionContext
        .withExecutionMode(executionMode)
        .withArguments(runArguments);

      // SameThreadMode makes this call block the background thread until the process ends.
      final ProcessOutput processOutput = executionContext.executeScript();
      if (processOutput != null) {
        final String responseText = extractCorrectedText(processOutput, myGemExecutionContext);
        if (responseText != null) {
          // The edit runs as an undoable command grouped under "RUBOCOP", with psiFile passed as
          // the affected file.
          WriteCommandAction.runWriteCommandAction(project, message("intention.rubocop.autocorrecting"),
                                                   "RUBOCOP", () -> {
              // replace the text of the whole top-level document, not just the injected part
              final Document topLevel = PsiDocumentManagerBase.getTopLevelDocument(document);
              topLevel.setText(responseText);
              PsiDocumentManager.getInstance(project).commitDocument(document);
            },
                                                   psiFile
          );
        }
        else {
          // Output had an exit code but no delimiter, so there is no corrected source to apply.
          LOG.warn("Unable to parse rubocop output, no warning delimiter: " + processOutput);
          RubocopLinterModel.showRubocopError(
            message("intention.rubocop.error.output",
                    link("https://github.com/bbatsov/rubocop/issues/2502#issuecomment-166012933",
                         "intention.rubocop.error.output.see.link.text")));
        }
      } else {
        RubocopLinterModel.showRubocopError(message("intention.rubocop.error.no.output"));
      }
    }
    catch (ExecutionException exception) {
      // An execution failure is only logged; the finally block still releases the document.
      LOG.warn(exception);
    }
    finally {
      // Unlocking here ensures typing resumes after success, parse failure or exception; clearing
      // a lock that was never set is harmless.
      unlockDocument(document);
    }
  }

  @NotNull
  private List<String> getRunArguments(@NotNull Project project, @NotNull VirtualFile virtualFile) {
    // Order: server arguments, autocorrect flags, cop filter, then the stdin file-name arguments
    // last.
    final List<String> arguments = new ArrayList<>();
    final Sdk rubySdk = myGemExecutionContext.getRubySdk();
    final String gemVersion = myGemExecutionContext.getGemVersion();
    arguments.addAll(myLinterModel.getServerArgs(rubySdk, gemVersion));
    arguments.addAll(myLinterModel.getAutocorrectArgs(gemVersion));
    arguments.addAll(myLinterModel.getCopFilterArgs(myCopFilter));

    // the file name passed along with the source read from stdin
    final RubocopInitialInformation initialInformation = new RubocopInitialInformation(project, virtualFile, rubySdk);
    // Gives the linter a file name for the text that arrives on stdin.
    arguments.addAll(myLinterModel.getStdInFromFileArgs(initialInformation.getFileName()));
    return Collections.unmodifiableList(arguments);
  }


  @Nullable
  public static String extractCorrectedText(@Nullable ProcessOutput rubocopOutput, @NotNull RubyGemExecutionContext rubocopContext) {
    LOG.debug("Extracting output from ", rubocopOutput);
    if (rubocopOutput == null) {
      LOG.debug("Rubocop output is null");
      return null;
    }

    // Registration happens before the exit-code check, so it also runs for interrupted processes.
    RubocopResponse.registerRubocopServer(rubocopContext);

    // Without an exit code the process was interrupted or never finished, so any partial stdout is
    // ignored.
    if (!rubocopOutput.isExitCodeSet()) {
      LOG.debug("Rubocop was interrupted or never finished: ", rubocopOutput);
      return null;
    }



    final String stdout = rubocopOutput.getStdout();
    final String finalOut;
    // Server start-up messages are removed first so they cannot hide a leading delimiter.
    if (RubocopUtil.containsRubocopServerStartedMessage(stdout)) {
      finalOut = RubocopUtil.dropRubocopServerMessages(stdout);
    } else {
      finalOut = stdout;
    }

    // corrected source follows the delimiter, which may also stand at the very beginning of the output
    final int responseStartOffset;
    // Example: "====================\nx = 1\n" starts with the 21-character heading (20 '=' plus
    // newline), so the offset is 21 and the result is "x = 1\n".
    if (finalOut.startsWith(RUBOCOP_SOURCE_HEADING_DELIMITER)) {
      responseStartOffset = RUBOCOP_SOURCE_HEADING_DELIMITER.length();
    }
    else {
      // Example: "a.rb:1:1: C: msg\n====================\nputs 1\n" finds the newline ending the
      // offense line; adding the 22-character delimiter yields "puts 1\n".
      final int delimiterIndex = finalOut.indexOf(RUBOCOP_SOURCE_DELIMITER);
      if (delimiterIndex > -1) {
        responseStartOffset = delimiterIndex + RUBOCOP_SOURCE_DELIMITER.length();
      }
      else {
        responseStartOffset = -1;
      }
    }

    // A missing delimiter yields null, which applyQuickFix reports as unparsable output.
    return responseStartOffset < 0 ? null : finalOut.substring(responseStartOffset);
  }

  @NotNull
  public static ExecutionMode createExecutionMode(@NotNull Document document,
                                                  @NotNull VirtualFile virtualFile,
                                                  boolean withDocumentLock) {
    // Convenience overload that makes the run non-cancelable.
    return createExecutionMode(document, virtualFile, withDocumentLock, false);
  }

  @NotNull
  public static ExecutionMode createExecutionMode(@NotNull Document document,
                                                  @NotNull VirtualFile virtualFile,
                                                  boolean withDocumentLock,
                                                  boolean cancelable) {
    // The stdin listener is attached to the mode before the process starts, so startNotified can
    // fire for it.
    final ExecutionMode executionMode = new ExecutionModes.SameThreadMode(cancelable);
    executionMode.addProcessListener(writeToStdinListener(document, virtualFile, withDocumentLock));
    return executionMode;
  }

  public static ProcessListener writeToStdinListener(@NotNull final Document document,
                                                     @NotNull final VirtualFile virtualFile,
                                                     boolean withDocumentLock) {
    return new ProcessListener() {
      @Override
      public void startNotified(@NotNull ProcessEvent event) {
        // try-with-resources closes stdin after writing, which signals end of input to the
        // process.
        try (OutputStream stream = event.getProcessHandler().getProcessInput()) {
          // With no stdin stream, nothing is written and no lock is taken.
          if (stream == null) return;
          // lock the document so that it is not edited while its text is written into the process stdin
          if (withDocumentLock) {
            lockDocument(document);
          }
          // Text comes from the top-level document, so an injected fragment sends the whole host
          // file, matching the setText on the top-level document later.
          final String source = PsiDocumentManagerBase.getTopLevelDocument(document).getText();
          // Encoded with the file's own charset rather than a platform default.
          stream.write(source.getBytes(virtualFile.getCharset()));
        }
        catch (IOException e) {
          // After a write failure the lock stays set until the caller's finally block clears it.
          LOG.error(e);
        }
      }
    };
  }

  @Override
  public boolean startInWriteAction() {
    // The fix runs an external process first; only the final text replacement happens inside its
    // own write command.
    return false;
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    final PsiElement element = descriptor.getStartElement();
    // Without a start element there is no file to correct.
    if (element == null) return;
    invokeOnce(element.getContainingFile());
  }

  @SuppressWarnings("ConstantConditions")
  private static void lockDocument(@NotNull Document document) {
    // The patched handlers must exist before the key is set, or edits made during the run would go
    // straight through.
    TYPE_HANDLER_PATCHER.getValue(); // initialize it before locking doc
    LOCK_KEY.set(document, LOCK);
  }

  private static void runIfNotLocked(@NotNull Editor editor, @NotNull Runnable runnable) {
    // The check is made on the editor's document, since LOCK_KEY is stored on documents.
    if (LOCK_KEY.get(editor.getDocument()) != null) {
      // While locked, the keystroke is dropped and an error hint explains that the file is
      // read-only for now.
      HintManager.getInstance().showErrorHint(editor, message("intention.rubocop.error.readonly"));
    }
    else {
      runnable.run();
    }
  }

  @SuppressWarnings("ConstantConditions")
  private static void unlockDocument(@NotNull Document document) {
    // Storing null removes the marker, so runIfNotLocked delegates again.
    LOCK_KEY.set(document, null);
  }

  @NotNull
  private static VirtualFile getTopmostVirtualFile(@NotNull VirtualFile file) {
    // Loops because injected windows can wrap other windows; stops at the first real file.
    while (file instanceof VirtualFileWindow) {
      file = ((VirtualFileWindow)file).getDelegate();
    }
    return file;
  }

  @TestOnly
  @Nullable
  public String getCopFilter() {
    return myCopFilter;
  }

  @TestOnly
  public final boolean isFinished() {
    // Test hook that reads the flag set by the background task.
    return myIsFinished;
  }

  /**
   * Wraps the original raw typed-character handler so that both the planning step and the
   * execution are skipped while a document is locked.
   */
  private static class MyRawHandler extends TypedActionHandlerBase {
    MyRawHandler(@Nullable TypedActionHandler originalHandler) {
      super(originalHandler);
    }

    @Override
    public void beforeExecute(@NotNull Editor editor, char c, @NotNull DataContext context, @NotNull ActionPlan plan) {
      runIfNotLocked(editor, () -> super.beforeExecute(editor, c, context, plan));
    }

    @Override
    public void execute(@NotNull Editor editor, char charTyped, @NotNull DataContext dataContext) {
      runIfNotLocked(editor, () -> {
        // The wrapped handler may be null, in which case the keystroke does nothing even when
        // unlocked.
        if (myOriginalHandler != null) {
          myOriginalHandler.execute(editor, charTyped, dataContext);
        }
      });
    }
  }

  /**
   * Wraps the original backspace handler the same way, so deletions are also blocked during an
   * autocorrect run.
   */
  private static class MyBackSpaceHandler extends EditorActionHandler {
    private final EditorActionHandler myOriginalHandler;

    MyBackSpaceHandler(EditorActionHandler originalHandler) {
      myOriginalHandler = originalHandler;
    }

    @Override
    protected void doExecute(@NotNull Editor editor, @Nullable Caret caret, DataContext dataContext) {
      runIfNotLocked(editor, () -> {
        if (myOriginalHandler != null) {
          // Passes the caret through unchanged so multi-caret backspace behaves as it does without
          // the wrapper.
          myOriginalHandler.execute(editor, caret, dataContext);
        }
      });
    }
  }
}
