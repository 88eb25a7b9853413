/*
 * Console properties for the Ruby test runner, which resolve test URLs through
 * RubyQualifiedNameUrlProvider. On Windows the events converter is wrapped to buffer output
 * separately for each base output type. Output is held until a line is complete and its square
 * brackets are no longer open, so a message split across chunks reaches the parser whole. Other
 * platforms use the plain converter.
 */
package org.jetbrains.plugins.ruby.testing.testunit.runConfigurations;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.process.ProcessOutputType;
import com.intellij.execution.testframework.TestConsoleProperties;
import com.intellij.execution.testframework.sm.SMCustomMessagesParsing;
import com.intellij.execution.testframework.sm.runner.OutputToGeneralTestEventsConverter;
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties;
import com.intellij.execution.testframework.sm.runner.SMTestLocator;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.util.text.Strings;
import com.intellij.util.ObjectUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.RubyTextUtil;
import org.jetbrains.plugins.ruby.testing.RubyQualifiedNameUrlProvider;

public class RubySmtRunnerConsoleProperties extends SMTRunnerConsoleProperties implements SMCustomMessagesParsing {

  public RubySmtRunnerConsoleProperties(@NotNull final RunConfiguration config,
                                        @NotNull final String testFrameworkName,
                                        @NotNull final Executor executor) {
    super(config, testFrameworkName,  executor);
  }

  @Override
  @NotNull
  public SMTestLocator getTestLocator() {
    return RubyQualifiedNameUrlProvider.INSTANCE;
  }

  @Override
  @NotNull
  public OutputToGeneralTestEventsConverter createTestEventsConverter(@NotNull String testFrameworkName, @NotNull TestConsoleProperties consoleProperties) {
    // Outside Windows the output is passed through unbuffered.
    if (!SystemInfo.isWindows) {
      return new OutputToGeneralTestEventsConverter(testFrameworkName, consoleProperties);
    }
    return new OutputToGeneralTestEventsConverter(testFrameworkName, consoleProperties) {
      @NotNull
      final Map<Key<?>, MySMBuffer> myType2Buffer = new ConcurrentHashMap<>();

      @Override
      public void process(@NotNull String text, @NotNull Key outputType) {
        // Keys that are not ProcessOutputType skip buffering entirely.
        ProcessOutputType type = ObjectUtils.doIfCast(outputType, ProcessOutputType.class, o -> o.getBaseOutputType());
        if (type == null) {
          super.process(text, outputType);
          return;
        }

        // Separators are kept, so every piece except possibly the last ends with a newline, which
        // MySMBuffer uses to detect a complete line.
        StringUtil.split(text, "\n", false).forEach(s -> processOneLine(s, outputType, type));
      }

      private void processOneLine(@NotNull String text,
                                  @NotNull Key outputType,
                                  @NotNull ProcessOutputType type) {
        // buffer output per type until the line is complete and brackets are not left open
        MySMBuffer buf = myType2Buffer.computeIfAbsent(type, t -> new MySMBuffer()).append(text);
        if (buf.getBracketBalance() > 0 || !buf.isComplete()) {
          return;
        }
        // The buffer is dropped before forwarding, so the next line starts a fresh one.
        myType2Buffer.remove(type);
        if (buf.getBracketBalance() == 0) { // balanced brackets: pass the joined output as one chunk
          super.process(buf.toString(), outputType);
        }
        else {
          // A negative balance (more ] than [) forwards the stored pieces one by one, without the
          // newline that toString would add.
          for (String s : buf) {
            super.process(s, outputType);
          }
        }
      }
    };
  }

  /** Wrapper around String that counts the difference between output of opening and closing brackets. */
  private static final class MySMBuffer extends ArrayList<String> {
    /**
     * Unescaped [ minus unescaped ]. For x[a followed by b]\n it is 1 after the first piece and 0
     * after the second, so x[ab]\n is forwarded.
     */
    private int myBracketBalance = 0;
    /**
     * The last character of the last non-empty piece, which carries a | escape into the next
     * piece.
     */
    private char myLastChar = 0;
    /**
     * Tracks whether the most recent piece ended with a newline; it is also set for pieces that
     * turn out empty.
     */
    private boolean myIsComplete = false;

    private int getBracketBalance() {
      return myBracketBalance;
    }

    private boolean isComplete() {
      return myIsComplete;
    }

    @NotNull
    private MySMBuffer append(@NotNull String s) {
      // Completion is decided before the empty check, so a lone newline completes the buffer
      // without adding a piece.
      myIsComplete = s.endsWith("\n");
      if (myIsComplete) {
        s = RubyTextUtil.removeEOL(s);
      }
      if (s.isEmpty()) {
        return this;
      }
      add(s);
      int i = myLastChar == '|' ? 1 : 0;  // '|' escapes the next character, also across chunks
      while (i < s.length()) {
        switch (s.charAt(i)) {
          case '[': myBracketBalance++; break;
          case ']': myBracketBalance--; break;
          // The character after | is skipped. In a|[b] the [ is ignored and the ] is counted,
          // giving -1.
          case '|': i++; break;
        }
        i++;
      }
      myLastChar = s.charAt(s.length() - 1);
      return this;
    }

    @Override
    @NotNull
    public String toString() {
      // Joins the pieces, whose EOLs were stripped, and restores one trailing newline.
      return Strings.join(this, "") + "\n";
    }
  }
}
