/*
 * Builds the list of smart-step-into choices for the Ruby debugger. It asks the current Ruby stack
 * frame for step variants on a pooled thread and waits for them, then drops "to_s" entries and,
 * for some frames, the first entry. RubyLocationMapper then turns the remaining variants into
 * RubySmartStepIntoVariant objects tied to source elements. computeStepIntoVariants offers these
 * only while the smart-step-into setting is on. startStepInto marks the session resumed and then
 * sends the chosen variant's id to the debug process.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.impl;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.stepping.XSmartStepIntoHandler;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.debugger.settings.RubyDebuggerSettings;
import org.rubyforge.debugcommons.model.RubyStepVariant;

public class RubySmartStepIntoHandler extends XSmartStepIntoHandler<RubySmartStepIntoVariant> {
  @NotNull
  private final RubyDebugProcess myProcess;
  @NotNull
  private final XDebugSession mySession;

  public RubySmartStepIntoHandler(@NotNull RubyDebugProcess process) {
    myProcess = process;
    mySession = myProcess.getSession();
  }

  @NotNull
  @Override
  public List<RubySmartStepIntoVariant> computeSmartStepVariants(@NotNull XSourcePosition position) {
    XStackFrame frame = mySession.getCurrentStackFrame();
    if (frame instanceof RubyStackFrame) {


      RubyStackFrame rubyFrame = (RubyStackFrame)frame;

      // The frame query runs on a pooled thread, and future.get blocks the caller until it
      // finishes; if the wait is interrupted or the query fails, the result is an empty list
      // rather than a thrown exception.
      Future<List<RubyStepVariant>> future = ApplicationManager.getApplication().executeOnPooledThread(rubyFrame::getSmartStepIntoVariants);
      List<RubyStepVariant> variants;
      try {
        variants = future.get();
      }
      catch (InterruptedException | ExecutionException e) {
        return Collections.emptyList();
      }
      if (variants == null) {
        return Collections.emptyList();
      }
      // Only entries whose text is exactly "to_s" are removed; any other text, including null, is
      // kept.
      variants = ContainerUtil.filter(variants, v -> !"to_s".equals(v.getText()));

      // When the frame carries this flag, the first remaining variant is skipped, so [a, b, c]
      // becomes [b, c]; the isEmpty check keeps subList(1, 0) from throwing on an empty list.
      if (rubyFrame.myIsUnableToStepSuspensionStack && !variants.isEmpty()) {
        variants = variants.subList(1, variants.size());
      }
      // Only a RubySourcePosition carries the suspension location the mapper needs, so any other
      // position type yields no variants; a null mapping result is also turned into an empty list.
      if (position instanceof RubySourcePosition) {
        List<RubySmartStepIntoVariant> answer = new RubyLocationMapper(position.getLine(),
                                                                       position.getFile(),
                                                                       mySession.getProject()).getStepVariantsElements(
          ((RubySourcePosition)position).getLocation(), variants);
        if (answer == null) {
          return Collections.emptyList();
        }
        return answer;
      }
    }
    return Collections.emptyList();
  }

  @NotNull
  @Override
  public Promise<List<RubySmartStepIntoVariant>> computeStepIntoVariants(@NotNull XSourcePosition position) {
    // With the setting off, a rejected promise is returned instead of an empty list.
    if (RubyDebuggerSettings.getInstance().getState().isPerformSmartStepInto()) {
      return computeSmartStepVariantsAsync(position);
    }
    return Promises.rejectedPromise();
  }

  @Override
  public void startStepInto(@NotNull RubySmartStepIntoVariant smartStepIntoVariant) {
    // The session is marked resumed before the step command reaches the process.
    mySession.sessionResumed();
    myProcess.startSmartStepInto(smartStepIntoVariant.getId());
  }

  @NotNull
  @Override
  public String getPopupTitle() {
    return RBundle.message("ruby.debugger.smart.step.into.title");
  }
}
