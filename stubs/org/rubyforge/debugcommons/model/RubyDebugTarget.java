// Stand-in for the debugger protocol client (debug-commons): the debugged process: its host, port and threads.
package org.rubyforge.debugcommons.model;

import org.rubyforge.debugcommons.RubyDebuggerProxy;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RubyDebugTarget {
  private final RubyDebuggerProxy proxy;
  private final String host;
  private final int port;
  private final List<RubyThread> threads = new CopyOnWriteArrayList<>();

  public RubyDebugTarget(RubyDebuggerProxy proxy, String host, int port) {
    this.proxy = proxy;
    this.host = host;
    this.port = port;
  }

  public RubyDebuggerProxy getProxy() {
    return proxy;
  }

  public String getHost() {
    return host;
  }

  public int getPort() {
    return port;
  }

  /** The threads the backend reported last. */
  public RubyThread[] getThreads() {
    return threads.toArray(new RubyThread[0]);
  }

  public RubyThread getThreadById(int id) {
    for (RubyThread thread : threads) {
      if (thread.getId() == id) return thread;
    }
    return null;
  }
}
