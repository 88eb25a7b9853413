/*
 * Accepts connections from further debuggee processes on a local server socket and, for each one
 * that sends its debugger port, builds a debugger proxy and attaches it to the current debug
 * process. The constructor binds the socket and start() runs the accept loop on its own thread.
 * setProcess must supply a process before a connection's port is acted on; setProcessHandler
 * optionally tunnels that port. stop() closes the socket and clears it, so the blocked accept
 * fails and the loop ends. The first-connection flag is shared by all connections, so when a
 * master connection is expected only the first caller is answered false.
 */
package org.jetbrains.plugins.ruby.ruby.debugger;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.debugger.impl.RubyDebugProcess;
import org.jetbrains.plugins.ruby.ruby.debugger.settings.RubyDebuggerSettings;
import org.jetbrains.plugins.ruby.ruby.run.RubyProcessHandlerEx;
import org.rubyforge.debugcommons.RubyDebuggerProxy;
import org.rubyforge.debugcommons.model.RubyDebugTarget;

public class RubyProcessDispatcher {

  private static final Logger LOG = Logger.getInstance(RubyProcessDispatcher.class);
  /**
   * Only used to give each accept thread a distinct name.
   */
  private static int ourAcceptorCount = 0;
  /**
   * Set by the first accepted connection and never reset.
   */
  private final AtomicBoolean myWasMainProxyConnected = new AtomicBoolean(false);
  /**
   * Volatile because stop() writes these from another thread while the accept thread reads them.
   */
  private volatile ServerSocket myServerSocket;
  private volatile boolean myShouldAccept = true;
  private final String myDebuggerHost;
  private final boolean mySupportsNonSuspendedFramesReading;
  private final boolean mySupportsCatchpointRemoval;
  private final boolean mySupportsLoadingFulValue;
  private final boolean mySupportTypeRenderers;
  private final boolean myMasterConnectionExpected;
  private RubyDebugProcess myProcess;
  @Nullable
  private RubyProcessHandlerEx myProcessHandler;

  public RubyProcessDispatcher(String debuggerHost,
                               String dispatcherHost,
                               int port,
                               boolean supportsNonSuspendedFramesReading,
                               boolean supportsCatchpointRemoval,
                               boolean supportsLoadingFullValue,
                               boolean supportsTypeRenderers,
                               boolean masterConnectionExpected) throws ExecutionException {
    myDebuggerHost = debuggerHost;
    mySupportsNonSuspendedFramesReading = supportsNonSuspendedFramesReading;
    mySupportsCatchpointRemoval = supportsCatchpointRemoval;
    mySupportsLoadingFulValue = supportsLoadingFullValue;
    mySupportTypeRenderers = supportsTypeRenderers;
    myMasterConnectionExpected = masterConnectionExpected;
    try {
      LOG.debug("Creating dispatcher server socket at port ", port);
      // Backlog of 50, bound only to the dispatcherHost address; a port of 0 lets the system pick
      // a free port, which getPort() then reports.
      myServerSocket = new ServerSocket(port, 50, InetAddress.getByName(dispatcherHost));
    }
    catch (IOException e) {
      LOG.warn("Failed to create a dispatcher server socket at port " + port, e);
      throw new ExecutionException(RBundle.message("dialog.message.failed.to.find.free.socket.port.for.process.dispatcher"));
    }
  }

  public void start() {
    new Thread("RubyProcessDispatcher " + ourAcceptorCount++) {
      @Override
      public void run() {
        while (myShouldAccept) {
          try (Socket socket = myServerSocket.accept()) {
            try (PrintWriter writer = new PrintWriter(socket.getOutputStream(), true);) {
              // The reply is true if an earlier connection already set the flag or no master
              // connection is expected. With masterConnectionExpected true, the first caller gets
              // false and every later one true; with it false, every caller gets true.
              boolean oldWasMainProxyConnected = myWasMainProxyConnected.getAndSet(true) || !myMasterConnectionExpected;
              // The autoflushing writer sends the reply as a text line right away.
              writer.println(oldWasMainProxyConnected);
              if (oldWasMainProxyConnected && myProcess != null) {
                // A single read of at most 5 bytes, so the port is expected as up to five decimal
                // digits, e.g. "51234".
                byte[] in = new byte[5];
                // the connecting process sends the port its debugger listens on
                int result = socket.getInputStream().read(in);
                // read returns -1 at end of stream, in which case no proxy is created.
                if (result > 0) {
                  spawnProxy(in, result);
                }
              }
            }
            catch (IOException e) {
              LOG.error(e);
            }
          }
          catch (IOException ignored) {
            // An accept failure while the socket is still set is ignored and the loop tries again;
            // after stop() the socket is null and the loop ends.
            if (myServerSocket == null) {
              myShouldAccept = false;
            }
          }
        }
      }
    }.start();
  }

  /**
   * Runs on a pooled thread so connecting to the new process does not hold up the accept loop.
   */
  private void spawnProxy(final byte[] in, final int length) {
    ApplicationManager.getApplication().executeOnPooledThread(() -> {
      int localPort = Integer.parseInt(new String(in, 0, length, StandardCharsets.UTF_8));
      try {
        if (myProcessHandler != null) {
          // With a process handler, the reported port is replaced by the local end of a tunnel to
          // it.
          localPort = myProcessHandler.addTunnelForRemoteServer(localPort);
        }
        int timeout = RubyDebuggerSettings.getInstance().getState().getTimeout();
        RubyDebuggerProxy rubyDebuggerProxy = new RubyDebuggerProxy(timeout, mySupportsNonSuspendedFramesReading, true, mySupportsCatchpointRemoval, mySupportsLoadingFulValue, mySupportTypeRenderers);
        RubyDebugTarget rubyDebugTarget = new RubyDebugTarget(rubyDebuggerProxy, myDebuggerHost, localPort);
        rubyDebuggerProxy.setDebugTarget(rubyDebugTarget);
        myProcess.registerDebuggerProxy(rubyDebuggerProxy);
        myProcess.attachToProxy(rubyDebuggerProxy);
        LOG.info("Connected to " + myDebuggerHost + ":" + localPort);
      }
      catch (Exception e) {
        LOG.warn("Failed to connect to process at " + myDebuggerHost + ":" + localPort, e);
      }
    });

  }

  /**
   * Closing the socket interrupts the pending accept; clearing the field afterwards lets the
   * accept thread tell this apart from other failures.
   */
  public void stop() {
    if (myServerSocket != null && !myServerSocket.isClosed()) {
      try {
        myServerSocket.close();
      }
      catch (IOException e) {
        LOG.debug("Exception while closing server socket: ", e.getMessage());
      }
    }
    myShouldAccept = false;
    myServerSocket = null;
  }

  /**
   * Only valid before stop(), which clears the socket.
   */
  public int getPort() {
    return myServerSocket.getLocalPort();
  }

  public void setProcess(RubyDebugProcess process) {
    myProcess = process;
  }

  /**
   * Handlers of any other type are ignored and leave an earlier handler in place.
   */
  public void setProcessHandler(@Nullable ProcessHandler processHandler) {
    if (processHandler instanceof RubyProcessHandlerEx) {
      myProcessHandler = (RubyProcessHandlerEx)processHandler;
    }
  }
}
