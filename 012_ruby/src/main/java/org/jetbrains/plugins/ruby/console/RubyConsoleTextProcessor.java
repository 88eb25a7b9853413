/*
 * Turns raw output from a Ruby console process into colored console text and detects input
 * prompts. textAvailable first passes each chunk to the process handler's debug session, then
 * getContentToPrint splits it into lines. Bare prompt lines go to the console as prompts. Other
 * standard output is scanned for numbers, strings and symbols, and the result is built into an
 * ordered list of text and content-type pairs in MyConsoleContentBuilder. textAvailable prints
 * those pairs in order. The handler must already hold a console when output arrives, because
 * getConsole fails on null.
 */
package org.jetbrains.plugins.ruby.console;

import com.intellij.execution.process.ProcessOutputType;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubyHighlighter;
import org.jetbrains.plugins.ruby.ruby.run.RubyConsoleProcessHandlerEx;

public final class RubyConsoleTextProcessor {
  private final static Logger LOG = Logger.getInstance(RubyConsoleTextProcessor.class);

  @NonNls public final static String INPUT_PROMPT = ">>";
  @NonNls public final static String INPUT_CONTINUATION_PROMPT = "?>";

  /**
   * The lookbehind skips digits that follow a word character, '#', '$' or '=', so "x1" or "$1" are
   * not colored. It allows underscore-separated digit groups and one decimal part, so "1_000.5"
   * matches as one number.
   */
  @NonNls private static final String NUMBERS = "(?<![\\w_#$=])(\\d+(?:_\\d+)*(?:\\.\\d+)?)";
  /**
   * Double-quoted strings match anywhere. Single-quoted strings match only when no word character
   * comes before them, so the apostrophe in "don't" does not open a string. Neither kind crosses a
   * newline.
   */
  @NonNls private static final String STRINGS = "((?:\"[^\"\n]*\")|(?:(?<!\\w)'[^'\n]*'))";
  /**
   * Matches lowercase or underscore names after a colon that has no colon or word character before
   * it, so ":ok" matches but "A::b" and "a:b" do not.
   */
  @NonNls private static final String SYMBOLS = "((?<![:\\w]):[a-z_]+)";

  /**
   * Each alternative has its own capture group, so a match fills exactly one of groups 1 to 3. The
   * other two are null and are dropped by append.
   */
  private final static Pattern CODE_TOKEN_PATTERN = Pattern.compile(NUMBERS+ "|" + STRINGS + "|" + SYMBOLS);

  // Output colors
  private final static Key<?> STRING_KEY = new Key<Object>("RUBY_STRING");
  private final static Key<?> NUMBER_KEY = new Key<Object>("RUBY_NUMBER");
  private final static Key<?> SYMBOL_KEY = new Key<Object>("RUBY_SYMBOL");

  @NonNls private static final String RESET_COLORS_ANSI_CODE = "\u001b[0;0m";

  // Register our color types in Idea
  static {
    ConsoleViewContentType.registerNewConsoleViewType(STRING_KEY, RubyHighlighter.SIMPLE_STRING);
    ConsoleViewContentType.registerNewConsoleViewType(NUMBER_KEY, RubyHighlighter.NUMBER       );
    ConsoleViewContentType.registerNewConsoleViewType(SYMBOL_KEY, RubyHighlighter.SYMBOL       );
  }

  @NotNull private final RubyConsoleProcessHandlerEx myProcessHandler;

  public RubyConsoleTextProcessor(@NotNull RubyConsoleProcessHandlerEx processHandler) {
    myProcessHandler = processHandler;
  }

  public void textAvailable(@NotNull String eventText, @NotNull Key<?> outputType) {
    RubyLanguageConsole consoleView = getConsole();
    myProcessHandler.notifyDebugSession(eventText, outputType);
    for (final Pair<String, ConsoleViewContentType> consoleContentChunk : getContentToPrint(eventText, outputType)) {
      consoleView.print(consoleContentChunk.first, consoleContentChunk.second);
    }
  }

  @NotNull
  private List<Pair<String, ConsoleViewContentType>> getContentToPrint(@NotNull String eventText, @NotNull Key<?> outputType) {
    if (LOG.isDebugEnabled()) LOG.debug(" Text available: ", IrbUtil.toLog(eventText), "\t[", outputType.toString(), "]");

    final MyConsoleContentBuilder contentToPrint = new MyConsoleContentBuilder();
    final RubyLanguageConsole consoleView = getConsole();

    // Line separators are kept, so a prompt is recognised only when it arrives as a piece with no
    // terminator, such as a trailing ">>" at the end of a chunk.
    for (final String text : StringUtil.splitByLinesKeepSeparators(eventText)) {
      if (text.equals(INPUT_PROMPT) || text.equals(INPUT_CONTINUATION_PROMPT)) {
        consoleView.receiveInputPrompt(text);
        if (LOG.isDebugEnabled()) LOG.debug("     Prompt set: ", IrbUtil.toLog(text));
        continue;
      }

      String textToPrint = text;

      if (ProcessOutputType.isStdout(outputType)) {
        // suppressEcho returns the text unchanged in the base console, but a subclass can remove
        // echoed input here.
        textToPrint = consoleView.suppressEcho(text);
      } else if (!outputType.toString().equals(RESET_COLORS_ANSI_CODE)) {
        contentToPrint.append(text, outputType);
        continue;
      }

      Matcher matcher;
      // The matcher is rebuilt on the remaining suffix on each pass. For example, "x = 42 'a'"
      // becomes "x = " as stdout and "42" as a number, then the remainder " 'a'" gives " " as
      // stdout and "'a'" as a string.
      while ((matcher = CODE_TOKEN_PATTERN.matcher(textToPrint)).find()) {
        contentToPrint
            .append(textToPrint.substring(0, matcher.start()), ProcessOutputTypes.STDOUT)
            .append(matcher.group(1), NUMBER_KEY )
            .append(matcher.group(2), STRING_KEY )
            .append(matcher.group(3), SYMBOL_KEY );
        textToPrint = textToPrint.substring(matcher.end());
      }
      // Prints whatever follows the last token, or the whole line when nothing matched.
      contentToPrint.append(textToPrint, ProcessOutputTypes.STDOUT);
    }

    if (LOG.isDebugEnabled()) LOG.debug("Will be printed: ", contentToPrint);
    return contentToPrint;
  }

  @NotNull private RubyLanguageConsole getConsole() {
    return Objects.requireNonNull(myProcessHandler.getConsole());
  }

  /**
   * Acts as both the result list and a fluent builder; toString joins the chunk texts only for the
   * debug log.
   */
  private static class MyConsoleContentBuilder extends ArrayList<Pair<String, ConsoleViewContentType>> {
    @Override
    public String toString() {
      return IrbUtil.toLog(String.join("", ContainerUtil.map(this, p -> p.first)));
    }

    @NotNull
    private MyConsoleContentBuilder append(@Nullable String text, @NotNull Key<?> outputType) {
      // Null and empty pieces are skipped, so unmatched groups and empty prefixes before a token
      // add no chunks.
      if (StringUtil.isNotEmpty(text)) {
        add(Pair.pair(text, ConsoleViewContentType.getConsoleViewType(outputType)));
      }
      return this;
    }
  }
}
