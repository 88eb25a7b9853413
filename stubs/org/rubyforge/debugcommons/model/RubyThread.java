// Stand-in for the debugger protocol client (debug-commons): a thread of the debugged process.
package org.rubyforge.debugcommons.model;

import org.rubyforge.debugcommons.RubyDebuggerException;
import org.rubyforge.debugcommons.RubyDebuggerProxy;

public class RubyThread {
  private final RubyDebugTarget target;
  private final int id;
  private final int pid;
  private volatile String status;
  private volatile RubyFrame[] frames = new RubyFrame[0];

  public RubyThread(RubyDebugTarget target, int id, int pid, String status) {
    this.target = target;
    this.id = id;
    this.pid = pid;
    this.status = status;
  }

  public RubyDebuggerProxy getProxy() {
    return target.getProxy();
  }

  public int getId() {
    return id;
  }

  public int getPid() {
    return pid;
  }

  /** The status word the backend gives, such as "run" or "sleep". */
  public String getStatus() {
    return status;
  }

  public boolean isSuspended() {
    return frames.length > 0;
  }

  /** Frames can be read while the thread runs only when the backend supports it. */
  public boolean supportsFrameReading() {
    return isSuspended() || getProxy().isPaused();
  }

  public RubyFrame[] getFrames() {
    return frames;
  }

  public RubyFrame getTopFrame() throws RubyDebuggerException {
    RubyFrame[] current = frames;
    return current.length == 0 ? null : current[0];
  }

  /** Runs the thread to the given line, as a temporary breakpoint would. */
  public void runTo(String file, int line, boolean blockBreakpointsSupported) throws RubyDebuggerException {
    if (file == null) throw new RubyDebuggerException("No file to run to");
    // This stub ignores line and the flag and only resumes; the library stops the thread at that
    // line.
    frames = new RubyFrame[0];
    getProxy().resume(this);
  }

  @Override
  public String toString() {
    return "RubyThread[" + id + ", " + status + "]";
  }
}
