/*
 * Presents one Ruby debugger thread as an IDE execution stack. Frames are read from the thread
 * lazily, the first time getTopFrame or computeStackFrames asks, and cached as a pair of top frame
 * and full frame list. Reading happens only when the proxy becomes ready, the event's origin is
 * paused and the thread supports frame reading. Otherwise the pair holds a null top frame and an
 * empty list. computeStackFrames serves a slice of the cached list from the requested index,
 * optionally dropping frames outside the project, and equality goes by the display name built from
 * thread id, status and pid.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.impl;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.AtomicNotNullLazyValue;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Pair;
import com.intellij.xdebugger.frame.XExecutionStack;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.settings.XDebuggerSettingsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.rubyforge.debugcommons.RubyDebugEvent;
import org.rubyforge.debugcommons.RubyDebuggerException;
import org.rubyforge.debugcommons.RubyDebuggerProxy;
import org.rubyforge.debugcommons.model.RubyFrame;
import org.rubyforge.debugcommons.model.RubyThread;
import org.rubyforge.debugcommons.model.UnableToStepSuspensionPoint;

public class RubyExecutionStack extends XExecutionStack {
  private static final Logger LOG = Logger.getInstance(RubyExecutionStack.class);
  /**
   * Pair of (top frame, all frames), computed at most once, so the debugger is queried only on
   * first access and every later call sees that same snapshot.
   */
  private final AtomicNotNullLazyValue<Pair<RubyStackFrame, List<RubyStackFrame>>> myDataProvider;
  @NotNull
  private final RubyThread myRubyThread;
  @NotNull
  private final RubyDebugEvent myDebugEvent;

  public RubyExecutionStack(final Project project,
                            @NotNull final RubyDebugProcess rubyDebugProcess,
                            @NotNull final RubyDebuggerProxy debuggerProxy,
                            @NotNull final RubyThread rubyThread,
                            @NotNull final RubyDebugEvent debugEvent) {
    super(getDisplayName(rubyThread), rubyThread.isSuspended() ? AllIcons.Debugger.ThreadAtBreakpoint
                                                               : AllIcons.Debugger.ThreadSuspended);
    myDebugEvent = debugEvent;
    myRubyThread = rubyThread;
    myDataProvider = AtomicNotNullLazyValue.createValue(() -> {
      String threadName = Thread.currentThread().getName();
      RubyStackFrame topFrame = null;
      List<RubyStackFrame> frames = Collections.emptyList();
      LOG.debug("Computing RubyExecution stack for ", rubyThread, " at ", threadName);
      // On timeout the pair stays (null, empty list), so getTopFrame returns null and
      // computeStackFrames reports no frames for any index above zero.
      if (!debuggerProxy.waitForDebuggerProxyReady()) {
        LOG.warn("Couldn't evaluate execution stack during timeout");
      }
      else if (myDebugEvent.getOrigin().isPaused() && rubyThread.supportsFrameReading()) {
        frames = new ArrayList<>();
        try {
          RubyFrame[] rubyFrames = rubyThread.getFrames();

          RubyFrame topRubyFrame = rubyThread.getTopFrame();

          for (RubyFrame rubyFrame : rubyFrames) {
            RubyStackFrame frame = new RubyStackFrame(project, rubyDebugProcess, debuggerProxy, rubyFrame);
            frames.add(frame);
            // The top frame is matched by reference among the objects getFrames returned, so
            // topFrame is set only if getTopFrame hands back one of those same instances.
            if (topRubyFrame == rubyFrame) {
              topFrame = frame;
            }
          }

          if (topFrame != null) {
            // Flags the top frame when this event stopped at an UnableToStepSuspensionPoint, so
            // the frame can behave differently for that stop.
            topFrame.myIsUnableToStepSuspensionStack = myDebugEvent.getSuspensionPoint() instanceof UnableToStepSuspensionPoint;
          }
        }
        catch (RubyDebuggerException e) {
          // A failure part-way keeps whatever frames were already wrapped, and topFrame may still
          // be null.
          LOG.warn("Error listing frames for " + rubyThread, e);
        }
      }
      else {
        final RubyDebuggerProxy eventProxy = myDebugEvent.getOrigin();
        LOG.debug("We cannot load stack frames from processes that are not paused (or at all). rubyThread=", rubyThread,
                  ", isPaused=", eventProxy.isPaused(), ", supportsFrameReading=", rubyThread.supportsFrameReading(),
                  ", eventProxy=", eventProxy, " at ", threadName);
      }

      final Pair<RubyStackFrame, List<RubyStackFrame>> result = Pair.create(topFrame, frames);
      LOG.debug("Computed frames for ", rubyThread, " as ", result, " on ", threadName);
      return result;
    });
  }

  @NlsContexts.ListItem
  private static String getDisplayName(@NotNull RubyThread rubyThread) {
    final int pid = rubyThread.getPid();
    @NlsSafe
    final String pidTinfo = pid != -1 ? (" (pid " + pid + ")") : "";
    return RBundle.message("list.item.thread.id.status.process.info", rubyThread.getId(),
                           rubyThread.getStatus(), pidTinfo);
  }

  @Override
  public XStackFrame getTopFrame() {
    return myDataProvider.getValue().getFirst();
  }

  @Override
  public void computeStackFrames(int frameCount, XStackFrameContainer container) {
    final List<RubyStackFrame> framesData = myDataProvider.getValue().getSecond();

    // The argument is the index of the first frame to send. With 5 cached frames, 2 sends frames 2
    // to 4, 5 sends an empty list, and 6 reports an error.
    if (frameCount <= framesData.size()) {
      final List<RubyStackFrame> frames = framesData.subList(frameCount, framesData.size());

      if (!XDebuggerSettingsManager.getInstance().getDataViewSettings().isShowLibraryStackFrames()) {
        // With library frames hidden, a request starting at index 0 always keeps the top frame, so
        // the current stop position shows even when it lies outside the project.
        final boolean isNeedToKeepFirstFrame = frameCount == 0;
        container.addStackFrames(getFilteredStackFrames(frames, isNeedToKeepFirstFrame), true);
        return;
      }

      container.addStackFrames(frames, true);
    }
    else {
      container.errorOccurred(RBundle.message("ruby.debugger.no.stack.frames.available"));
    }
  }

  @Override
  public boolean equals(final Object other) {
    // Equality and hash both rely only on the display name given to the superclass, so they stay
    // consistent; two stacks whose thread id, status and pid text match compare equal.
    return (other instanceof RubyExecutionStack) && (getDisplayName().equals(((RubyExecutionStack)other).getDisplayName()));
  }

  @Override
  public int hashCode() {
    return getDisplayName().hashCode();
  }

  @Override
  public String toString() {
    return "RubyExecutionStack{" +
           "myRubyThread=" + myRubyThread +
           ", myDebugEvent=" + myDebugEvent +
           ", myDataProvider.computed=" + myDataProvider.isComputed() +
           "} ";
  }

  @NotNull
  private static List<RubyStackFrame> getFilteredStackFrames(@NotNull final List<RubyStackFrame> stackFrames,
                                                             final boolean needToKeepFirstFrame) {
    // Empty input returns an immutable empty list rather than a new ArrayList.
    if (stackFrames.isEmpty()) return Collections.emptyList();

    ArrayList<RubyStackFrame> filteredStackFrames = new ArrayList<>();

    if (needToKeepFirstFrame) filteredStackFrames.add(stackFrames.get(0));

    int numberFramesToSkip = needToKeepFirstFrame ? 1 : 0;

    // For example, [top, lib, proj, lib] with the first frame kept becomes [top, proj]; without
    // keeping it, [proj].
    List<RubyStackFrame> tailFrames = stackFrames.stream()
      .skip(numberFramesToSkip)
      .filter(f -> f.isInProjectFrame())
      .toList();

    filteredStackFrames.addAll(tailFrames);
    return filteredStackFrames;
  }
}
