// Stand-in for the host platform: reads a process's stdout and stderr on threads once started and
// reports the exit code when both streams are drained and the process has ended.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

public class BaseOSProcessHandler extends BaseProcessHandler<Process> {
  public BaseOSProcessHandler(Process process, String commandLine, Charset charset) {
    super(process, commandLine, charset);
  }

  @Override
  public void startNotify() {
    if (isStartNotified()) return;
    super.startNotify();
    Thread out = reader(myProcess.getInputStream(), ProcessOutputTypes.STDOUT);
    Thread err = reader(myProcess.getErrorStream(), ProcessOutputTypes.STDERR);
    Thread waiter = new Thread(() -> {
      int code;
      try {
        code = myProcess.waitFor();
        out.join();
        err.join();
      }
      catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        code = -1;
      }
      notifyProcessTerminated(code);
    }, "process waiter: " + myCommandLine);
    waiter.setDaemon(true);
    waiter.start();
  }

  private Thread reader(InputStream stream, Key outputType) {
    Thread thread = new Thread(() -> {
      try (Reader reader = new InputStreamReader(stream, myCharset)) {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = reader.read()) != -1) {
          line.append((char)c);
          if (c == '\n') {
            notifyTextAvailable(line.toString(), outputType);
            line.setLength(0);
          }
        }
        if (line.length() > 0) notifyTextAvailable(line.toString(), outputType);
      }
      catch (IOException ignored) {
        // the stream closes when the process is destroyed
      }
    }, "process reader: " + myCommandLine);
    thread.setDaemon(true);
    thread.start();
    return thread;
  }
}
