/*
 * Interactive IRB console view for a Ruby SDK and optional module, built from an
 * IrbRunConfiguration. Each line the user enters goes through the execute handler's processLine,
 * which records it in an input buffer via inputSent before sending it to the process. suppressEcho
 * then drops process output that matches the start of that buffer, so typed text is not shown
 * twice. A ">>" prompt printed as user input clears the buffer. attachToProcess must be called to
 * wire the handler to the process, and in Rails consoles a reload line also clears sessions and
 * saves documents.
 */
package org.jetbrains.plugins.ruby.console;

import com.intellij.execution.console.ConsoleExecuteAction;
import com.intellij.execution.console.ConsoleHistoryController;
import com.intellij.execution.console.ProcessBackedConsoleExecuteActionHandler;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.IdeFocusManager;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ui.update.Activatable;
import com.intellij.util.ui.update.UiNotifyConnector;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.plugins.ruby.console.config.IrbConsoleType;
import org.jetbrains.plugins.ruby.console.config.IrbRunConfiguration;
import org.jetbrains.plugins.ruby.console.config.ReloadAction;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.RubyTextUtil;
import org.jetbrains.plugins.ruby.ruby.run.RubyConsoleProcessHandlerEx;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.statistic.RubyLookupUsageLocation;
import org.jetbrains.plugins.ruby.statistic.RubyLookupUsageLocationDescriptor;

/**
 * @see RubyLanguageConsole
 */
public final class IrbRubyLanguageConsoleView extends RubyLanguageConsole {
  private static final Logger LOG = Logger.getInstance(IrbRubyLanguageConsoleView.class);
  @NotNull private final ProcessBackedConsoleExecuteActionHandler myExecuteActionHandler;
  @Nullable private final Module myModule;
  @NotNull private final Sdk mySdk;
  @NotNull private final IrbConsoleType myConsoleType;

  /**
   * Contains the text sent to the console, used to suppress its echo
   */
  @NotNull private final StringBuilder myInputBuffer = new StringBuilder();
  @Nullable private ProcessHandler myProcessHandler;

  /**
   * Set by the first input prompt in receiveInputPrompt and never reset; tests read it through
   * isInitialized to know startup has finished.
   */
  private boolean myInputPromptReceived = false;

  public IrbRubyLanguageConsoleView(@NotNull final Project project, @NotNull IrbRunConfiguration config) {
    super(project, config.getName(), new RubyConsoleSessionHelper(project));

    // requireNonNull makes a configuration without an SDK fail here instead of later in
    // isLaunchedFrom or path conversion.
    mySdk = Objects.requireNonNull(config.getSdk());
    myModule = config.getModule();
    myConsoleType = config.getConsoleType();

    // The handler must exist before addExecuteAction and addReloadAction, which both pass it to
    // their actions.
    myExecuteActionHandler = createConsoleExecuteActionHandler();

    addExecuteAction();

    if (myConsoleType == IrbConsoleType.RAILS) {
      addReloadAction();
    }

    // statistics
    RubyLookupUsageLocationDescriptor.markFile(getFile(), RubyLookupUsageLocation.fromIrbConsoleType(myConsoleType));

    // Runs only on the first show, so history is installed once and focus goes to the input editor
    // once it is displayed.
    UiNotifyConnector.Once.installOn(this, new Activatable() {
      @Override
      public void showNotify() {
        new ConsoleHistoryController(RubyConsoleRootType.getInstance(), "", IrbRubyLanguageConsoleView.this).install();

        IdeFocusManager.getInstance(getProject()).requestFocus(getCurrentEditor().getContentComponent(), true);
      }
    });
  }

  @NotNull
  public IrbConsoleType getConsoleType() {
    return myConsoleType;
  }

  @Override
  public void attachToProcess(@NotNull ProcessHandler processHandler) {
    super.attachToProcess(processHandler);

    processHandler.addProcessListener(new ProcessListener() {
      @Override
      public void processTerminated(@NotNull ProcessEvent event) {
        // The editor is disabled later on the UI thread, skipped if the project was closed
        // meanwhile, so no more input can be typed for the ended process.
        ApplicationManager.getApplication().invokeLater(() -> {
          if (!getProject().isDisposed()) {
            setConsoleEditorEnabled(false);
          }
        });
      }
    });
    if (processHandler instanceof RubyConsoleProcessHandlerEx) {
      ((RubyConsoleProcessHandlerEx)processHandler).setConsole(this);
    }
    // Without this the execute handler has no process to write to, so entered lines would not be
    // sent.
    myExecuteActionHandler.setProcessHandler(processHandler);
    myProcessHandler = processHandler;
  }

  @Override
  public void print(@NotNull String text, @NotNull ConsoleViewContentType contentType) {
    // Clearing at each prompt keeps leftover unmatched input from hiding output of the next
    // command.
    if (contentType == ConsoleViewContentType.USER_INPUT && text.equals(">>")) { // clear input buffer on prompt
      synchronized (myInputBuffer) {
        myInputBuffer.setLength(0);
      }
    }
    super.print(text, contentType);
  }

  @Override
  public boolean canPause() {
    return false;
  }

  /**
   * @return {@code true} if console is already exists and was launched with {@code sdk} and {@code module}
   */
  public boolean isLaunchedFrom(@NotNull final Module module) {
    // True only when the module is the one this console was built for and its current Ruby SDK
    // equals the SDK captured at creation; after the module's SDK changes it returns false.
    return module.equals(myModule) && mySdk.equals(RModuleUtil.getInstance().findRubySdkForModule(module));
  }

  public void loadFileOrExecuteSelection(@NotNull final VirtualFile file, @Nullable Editor editor) {
    String input = ObjectUtils.doIfNotNull(editor, it -> it.getSelectionModel().getSelectedText());

    // With no editor, or an empty or blank selection, the whole file is loaded instead; the
    // document is saved first so load reads the text shown in the editor.
    if (StringUtil.isEmptyOrSpaces(input)) {
      if (editor != null) {
        FileDocumentManager.getInstance().saveDocument(editor.getDocument());
      }

      // The path is converted for the SDK, which may differ for a remote interpreter, and put in
      // single quotes, e.g. load '/proj/a.rb'.
      input = String.format("load '%s'", RubySdkUtil.convertToRemote(mySdk, myModule, file.getPath()));
    }

    execute(input);
  }

  @TestOnly
  public boolean isInitialized() {
    return myInputPromptReceived;
  }

  @TestOnly
  @Nullable
  public ProcessHandler getProcessHandler() {
    return myProcessHandler;
  }

  @TestOnly
  public void executeInConsole(@NotNull final String input) {
    execute(input);
  }

  @NotNull
  @Override
  @NlsSafe
  protected String suppressEcho(@NotNull String text) {
    synchronized (myInputBuffer) {
      // Line ends are stripped because inputSent stores text without them too, so both sides
      // compare alike.
      String textTrimmed = RubyTextUtil.removeEOL(text);

      // If the buffer holds "puts 1" and output is "puts 1\n", that prefix is removed from the
      // buffer and the output hidden; empty text never matches.
      if (!textTrimmed.isEmpty() && StringUtil.startsWith(myInputBuffer, textTrimmed)) {
        myInputBuffer.delete(0, textTrimmed.length());
        if (LOG.isDebugEnabled()) {
          LOG.debug("Input echo suppressed");
          LOG.debug("   Input buffer: " + IrbUtil.toLog(myInputBuffer.toString()));
        }
        return "";
      }
      else {
        // Any mismatch drops the whole buffer, so one unexpected output line stops suppression
        // until new input is sent.
        myInputBuffer.setLength(0);
        if (LOG.isDebugEnabled()) {
          LOG.debug("No echo detected, input buffer cleared");
        }
      }
    }
    return text;
  }

  @Override
  protected void receiveInputPrompt(@NotNull String prompt) {
    // Only the first prompt is logged; later prompts just pass through to the superclass.
    if (!myInputPromptReceived) {
      LOG.debug("Console initialization finished");
    }
    myInputPromptReceived = true;
    super.receiveInputPrompt(prompt);
  }

  @NotNull
  private ProcessBackedConsoleExecuteActionHandler createConsoleExecuteActionHandler() {
    final String commandLineSeparator = null;
    return new ProcessBackedConsoleExecuteActionHandler(commandLineSeparator, false) {
      @Override
      public void processLine(@NotNull final String line) {
        // any prefix of "reload!" is treated as a reload as well
        if (myConsoleType == IrbConsoleType.RAILS && "reload!\n".startsWith(line)) {
          // Sessions are dropped and every open document saved before the line is sent, so the
          // reload reads what is in the editors.
          mySessionHelper.clearSessions();
          FileDocumentManager.getInstance().saveAllDocuments();
        }

        // Recorded before super.processLine sends the line, so the buffer already holds it when
        // the process echoes it back.
        inputSent(line + "\n");
        super.processLine(line);
      }
    };
  }

  private void addExecuteAction() {
    final AnAction a = new ConsoleExecuteAction(this, myExecuteActionHandler);
    addCustomConsoleAction(a);
    // The shortcut is bound to the input editor component so it fires while typing there.
    a.registerCustomShortcutSet(a.getShortcutSet(), getConsoleEditor().getComponent());
  }

  private void addReloadAction() {
    final ReloadAction a = new ReloadAction(myExecuteActionHandler);
    addCustomConsoleAction(a);
    a.registerAt(getConsoleEditor().getComponent());
  }

  /**
   * Must take raw input
   */
  private void inputSent(@NotNull final String text) {
    synchronized (myInputBuffer) {
      // Appends rather than replaces, so several lines sent before their echo returns are matched
      // in order.
      myInputBuffer.append(RubyTextUtil.removeEOL(text));
      if (LOG.isDebugEnabled()) {
        LOG.debug("     Input sent: ", IrbUtil.toLog(text));
        LOG.debug("   Input buffer: ", IrbUtil.toLog(myInputBuffer.toString()));
      }
    }
    // Each sent chunk also resets the console language to Ruby and is appended to the session
    // helper's current session.
    setLanguage(RubyLanguage.INSTANCE);
    mySessionHelper.appendSessionChunk(text);
  }

  private void execute(@NotNull String input) {
    // Setting the input text changes the console document, so it and the execute call run inside a
    // write action.
    ApplicationManager.getApplication().runWriteAction(() -> {
      setInputText(input);
      myExecuteActionHandler.runExecuteAction(this);
    });
  }
}
