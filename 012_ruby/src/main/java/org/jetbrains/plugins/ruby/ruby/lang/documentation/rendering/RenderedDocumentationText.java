/*
 * Turns the raw lines of a Ruby documentation comment into quick-documentation HTML. Lines reach
 * the object through addLine, which also tracks whether the latest unindented text was a YARD tag,
 * so hasPriorityToTakeLine can claim indented continuation lines. getRenderedText runs the stored
 * lines through three passes in a fixed order: preprocessMacroTags, then processYardRules, then
 * processRDocHeaderRules. The second pass groups tag lines into table rows and applies RDoc and
 * Markdown inline formatting to everything else; the result is joined with newlines and then
 * passed to the shared line-break helpers.
 */
package org.jetbrains.plugins.ruby.ruby.lang.documentation.rendering;

import com.google.common.base.Strings;
import com.intellij.lang.documentation.QuickDocHighlightingHelper;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.yard.model.impl.YardMacroSymbol;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.YardMacroDirective;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyDocumentationMarkupUtil;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyDocumentationUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

/**
 * Documentation item that keeps the target container so macro placeholders can be filled from a
 * method's name and arguments.
 */
public class RenderedDocumentationText extends BaseDocumentationItem {
  /**
   * Tag output is one HTML table, with one row per tag group: a caption cell followed by a
   * full-width content cell.
   */
  private static final String SECTIONS_START = "<table class='sections' width='100%'>";
  private static final String SECTIONS_END = "</table>";
  private static final String SECTION_HEADER_START = "<tr><td valign='top' class='section'><p>";
  private static final String SECTION_SEPARATOR = "</p></td><td valign='top' width='100%'>";
  private static final String SECTION_END = "</td></tr>";
  /**
   * Overload rows span both columns: a header cell, then an indented cell holding the recursively
   * rendered overload body.
   */
  private static final String OVERLOAD_HEADER_START = "<tr><td valign='top' colspan='2'>";
  private static final String OVERLOAD_SEPARATOR = "</td></tr><tr><td valign='top' colspan='2' style='padding-left: 5px;'>";
  private static final String OVERLOAD_END = "</td></tr>";
  /**
   * processExampleTag emits SECTION_END before this, so an example gets its own row. That row is
   * closed by the SECTION_END that processYardRules writes when the block ends.
   */
  private static final String EXAMPLES_HEADER_START = "<tr><td valign='top' colspan='2'>";

  // This pattern is used to format YARD text, not the actual code.
  // So text like "*foo*" will be formatted to bold text "foo".
  private static final Pattern myBoldPattern = Pattern.compile("\\*(\\S+)\\*");

  // Such code brackets are usually treated by tools, IDEs and so on as an inline code.
  // So text like "+foo+" will be formatted to inline code "foo".
  private static final Pattern myCodePattern = Pattern.compile("\\+(\\S+)\\+");
  /**
   * Lazy quantifiers let several code or tt tags on one line match separately. Since '.' excludes
   * newlines, a tag that spans lines is left as is.
   */
  private static final Pattern myCodeTagPattern = Pattern.compile("<code.*?>(.*?)</code>");
  private static final Pattern myTtTagPattern = Pattern.compile("<tt.*?>(.*?)</tt>");
  // This pattern corresponds the YARD text "_foo_" which is formatted as italic text.
  private static final Pattern myItalicPattern = Pattern.compile("(?:^|(\\s))_(\\S+)_(?:(\\s)|$)");
  /**
   * Exactly three hyphens become an em dash. The neighbour groups reject adjacent hyphens, so a
   * run of four is left unchanged.
   */
  private static final Pattern myBigHyphenPattern = Pattern.compile("([^-]|^)(---)([^-]|$)");
  /**
   * Exactly two hyphens become an en dash. This runs after the em-dash step, which has already
   * consumed any run of exactly three.
   */
  private static final Pattern mySmallHyphenPattern = Pattern.compile("(^|[^-])(--)([^-]|$)");
  /**
   * The pattern has no MULTILINE flag, so ^ and $ anchor to the whole input. The input must be
   * nothing but three or more hyphens with optional blanks. It runs before the dash rules, so a
   * lone "---" line becomes <hr> and not an em dash.
   */
  private static final Pattern myHorizontalLinePattern = Pattern.compile("^\\s*-{3,}\\s*$");
  /**
   * A URL directly preceded by a double quote is skipped, so href="..." values already produced by
   * the Markdown link step are not wrapped a second time.
   */
  private static final Pattern myLinkPattern = Pattern.compile("(^|[^\"])(https?://\\S+)([^\"]|$)");
  private static final Pattern myEscapeTagPattern = Pattern.compile("\\\\<(\\S+)>");
  /**
   * Turns {text}[url] into a link unless the opening brace is escaped by a backslash.
   */
  private static final Pattern myMarkdownLinkPattern = Pattern.compile("(^|[^\\\\])\\{([^{}]+)}\\[([^\\[\\]]+)]");
  private static final Pattern myTrademarkPattern = Pattern.compile("\\(r\\)");
  private static final Pattern myCopyrightPattern = Pattern.compile("\\(c\\)");
  /**
   * Matches exactly three dots; longer runs of dots are left alone.
   */
  private static final Pattern myEllipsisPattern = Pattern.compile("(^|[^.])\\.\\.\\.([^.]|$)");
  /**
   * RDoc header such as "== Title"; handleHeader counts the '=' run to choose the level.
   */
  private static final Pattern myRdocHeaderPattern = Pattern.compile("^=+\\s(.*)");
  /**
   * A whitespace-delimited "phrase" gets curly quotes. The surrounding whitespace is captured and
   * written back.
   */
  private static final Pattern myDoubleQuotedPattern = Pattern.compile("(^|\\s)\"([^\"]*)\"(\\s|$)");
  /**
   * For ``phrase'' only the opening backticks become a curly quote; the closing '' stays.
   */
  private static final Pattern myBacktickQuotedPattern = Pattern.compile("(^|\\s)``([^`']*)''(\\s|$)");

  // This pattern fixes double escaping, e.g. the text "C:\\Windows" will be transformed to "C:\Windows".
  private static final Pattern myDoubleBackslashPattern = Pattern.compile("\\\\\\\\");
  // This pattern is used when in the YARD text a symbol is escaped with a backslash,
  // to transform the text to typed version. For example "establish_connection\!" will be displayed
  // as "establish_connection!".
  private static final Pattern myBackslashPattern = Pattern.compile("\\\\([^ \\n\\t])");
  private static final Pattern myMarkdownHeaderPattern = Pattern.compile("^#+\\s(.*)");

  /**
   * Building blocks for the tag patterns. A name is any run without whitespace or square brackets,
   * an option name starts with a colon, a type sits in square brackets and a default value sits in
   * parentheses.
   */
  private static final String NAME_PATTERN = "([^\\s\\]\\[]+)";
  private static final String OPTION_NAME_PATTERN = "(:[^\\s\\]\\[]+)";
  private static final String TYPE_PATTERN = "\\[([^\\[]+)]";
  private static final String DEFAULT_VALUE_PATTERN = "\\(([^\\)]+)\\)";

  private static final String EXAMPLE_TAG = "@example";
  private static final String EXCEPTION_TAG = "@exception";
  private static final String OPTION_TAG = "@option";
  private static final String OVERLOAD_TAG = "@overload";
  private static final String PARAM_TAG = "@param";
  private static final String RAISE_TAG = "@raise";
  private static final String RETURN_TAG = "@return";
  private static final String SEE_TAG = "@see";
  private static final String SINCE_TAG = "@since";

  /**
   * Only tags listed here get a grouped section row, under this caption. Any other tag line is
   * rendered by renderYardTag as a standalone row captioned from the tag itself.
   */
  private static final Map<String, String> TAGS_TO_NAME = Map.ofEntries(
    Map.entry(EXAMPLE_TAG, "Examples"),
    Map.entry(EXCEPTION_TAG, "Exceptions"),
    Map.entry(OPTION_TAG, "Options"),
    Map.entry(OVERLOAD_TAG, "Overload"),
    Map.entry(PARAM_TAG, "Params"),
    Map.entry(RAISE_TAG, "Raises"),
    Map.entry(RETURN_TAG, "Returns"),
    Map.entry(SEE_TAG, "See Also"),
    Map.entry(SINCE_TAG, "Since")
  );

  // Matches "name [Type] :option (default) description" of an options tag.
  private static final Pattern myOptionsPattern = Pattern.compile(String.format("%s\\s+%s\\s+%s(?:\\s+%s)?(?:(?:\\s+((?:.|[\\n])*))|$)",
                                                                               NAME_PATTERN, TYPE_PATTERN, OPTION_NAME_PATTERN, DEFAULT_VALUE_PATTERN));
  /**
   * Accepts either "name [Type]" (groups 1 and 2) or "[Type] name" (groups 3 and 4). Group 5 is an
   * optional description that may span newlines.
   */
  private static final Pattern myParamPattern = Pattern.compile(String.format("(?:(?:%s\\s+%s)|(?:%s\\s+%s))(?:(?:\\s+((?:.|[\\n])*))|$)",
                                                                              NAME_PATTERN, TYPE_PATTERN, TYPE_PATTERN, NAME_PATTERN));
  /**
   * Group 1 is the leading bracketed type and group 2 is the rest, which may be empty.
   */
  private static final Pattern myTypePattern = Pattern.compile(String.format("(?:%s)((?:.|[\\n])*)", TYPE_PATTERN));

  /**
   * Used for macro lookup scopes and for project-aware inline code styling.
   */
  private final Project myProject;
  @Nullable
  private final RContainer myTarget;
  /**
   * True once a line starting with '@' is seen. It stays true through indented or empty lines and
   * resets on the next unindented non-empty line.
   */
  private boolean myEndedByYardTagBlock;

  public RenderedDocumentationText(@NotNull Project project, @Nullable RContainer target) {
    myProject = project;
    myTarget = target;
  }

  @Override
  public void addLine(@NotNull String line) {
    super.addLine(line);
    // For example, "@param x" sets the flag, "  more" and "" keep it, and "Text" clears it.
    if (line.startsWith("@")) {
      myEndedByYardTagBlock = true;
    }
    else if (RubyDocumentationUtil.getIndent(line) == 0 && !StringUtil.isEmpty(line)) {
      myEndedByYardTagBlock = false;
    }
  }

  @Override
  @NotNull
  public String getRenderedText(boolean isFirstItem) {
    return RubyDocumentationUtil.trimLineBreaks(String.join("\n", RubyDocumentationUtil.handleLineBreaks(processLines(getLines()))));
  }

  @Override
  public boolean hasPriorityToTakeLine(@NotNull String line) {
    // Indented lines that follow a tag line belong to that tag's block, so this item claims them.
    return myEndedByYardTagBlock && RubyDocumentationUtil.getIndent(line) > 0;
  }

  @NotNull
  private List<String> processLines(@NotNull List<String> lines) {
    // Macros are expanded first, so their generated tag lines go through the YARD pass like
    // written ones. Headers are handled last, on lines that are already formatted.
    return processRDocHeaderRules(processYardRules(preprocessMacroTags(lines), SymbolUtil.getSymbolByContainer(myTarget)));
  }

  @NotNull
  private List<String> preprocessMacroTags(@NotNull List<String> lines) {
    // Macro definitions are looked up across the whole project scope.
    final SearchScope searchScope = GlobalSearchScope.allScope(myProject);
    List<String> result = new ArrayList<>();
    for (String line : lines) {
      final String tag = RubyDocumentationUtil.getFirstWord(line);
      if (!YardMacroDirective.isMacroDirective(tag)) {
        result.add(line);
        continue;
      }

      // If a macro tag is invalid, we should not display it.
      // Here we consider the macro invalid if it has name with spaces.
      if (StringUtil.getWordIndicesIn(line, Set.of(' ')).size() >= 4) continue;

      // The directive word plus one separator character is skipped to reach the macro name; a
      // directive with nothing after it has no name and is dropped.
      if (line.trim().length() <= tag.length()) continue;
      final String name = RubyDocumentationUtil.getFirstWord(line.trim().substring(tag.length() + 1));

      // A macro name that cannot be resolved drops the directive line without replacing it.
      final YardMacroSymbol macro = YardMacroSymbol.find(myProject, searchScope, name).orElse(null);
      if (macro == null) continue;

      // Expanded lines inherit the directive's indent, so they nest under the same tag block as
      // the directive would have.
      final int indent = RubyDocumentationUtil.getIndent(line);
      final List<String> data = macro.getData(myProject, searchScope);
      for (String datum : data) {
        if (myTarget instanceof RMethod) {
          // Substitutes $0 with the method FQN and $N with the N-th argument name.
          datum = datum.replaceAll("(?<!\\\\)\\$0", myTarget.getFQN().getFullPath());
          final List<RArgument> arguments = ((RMethod)myTarget).getArguments();
          for (int i = 0; i < arguments.size(); i++) {
            datum = datum.replaceAll("(?<!\\\\)\\$" + (i + 1), arguments.get(i).getName());
          }
        }
        result.add(Strings.repeat(" ", indent) + datum);
      }
    }

    // The returned list is unmodifiable.
    return Collections.unmodifiableList(result);
  }

  @NotNull
  private List<String> processYardRules(@NotNull List<String> lines) {
    // Used for overload bodies, which are therefore formatted without a target symbol for
    // highlighting.
    return processYardRules(lines, null);
  }

  @NotNull
  private List<String> processYardRules(@NotNull List<String> lines, @Nullable Symbol target) {
    // Plain text lines go to content and tag output goes to sections. In the result all plain text
    // comes before the table, whatever the original interleaving was.
    final List<String> content = new ArrayList<>();
    final List<String> sections = new ArrayList<>(List.of(SECTIONS_START));
    // Caption of the currently open section row, or null if none is open. Consecutive tags with
    // the same caption share one row, so two @param lines produce a single "Params:" row.
    String currentBlockTitle = null;

    int i = 0;
    while (i < lines.size()) {
      String originalLine = lines.get(i);
      final String line = originalLine.trim();
      final StringBuilder itemContent = new StringBuilder(line);

      if (line.startsWith("@")) {
        final String tag = RubyDocumentationUtil.getFirstWord(line);
        final String blockTitle = getBlockTitle(line, tag);
        final int blockIndent = RubyDocumentationUtil.getIndent(originalLine);

        // An overload consumes every following line that is indented deeper or empty. It renders
        // them recursively and continues without the final i++, because i already points at the
        // first line not consumed.
        if (tag.equals(OVERLOAD_TAG)) {
          List<String> overloadLines = new ArrayList<>();
          i++;
          while (i < lines.size() && (RubyDocumentationUtil.getIndent(lines.get(i)) > blockIndent || StringUtil.isEmpty(lines.get(i)))) {
            overloadLines.add(lines.get(i));
            i++;
          }
          sections.addAll(List.of(OVERLOAD_HEADER_START, blockTitle + " " + processInlineCode(line.substring(tag.length())), OVERLOAD_SEPARATOR));
          sections.addAll(processYardRules(overloadLines));
          sections.add(OVERLOAD_END);
          continue;
        }

        // The open row is closed when the new tag has no group or a different caption. For
        // example, @param followed by @return closes "Params" before "Returns" opens.
        if (currentBlockTitle != null && (!isBlockRequiredForTag(tag) || !Objects.equals(blockTitle, currentBlockTitle))) {
          sections.add(SECTION_END);
          currentBlockTitle = null;
        }

        if (isBlockRequiredForTag(tag) && currentBlockTitle == null) {
          sections.add(String.format("%s%s:%s", SECTION_HEADER_START, blockTitle, SECTION_SEPARATOR));
          currentBlockTitle = blockTitle;
        }

        // Continuation lines are appended untrimmed after a newline. Setting i to j - 1 makes the
        // i++ at the end of the loop land on the first unconsumed line.
        int j = i + 1;
        while (j < lines.size() && (RubyDocumentationUtil.getIndent(lines.get(j)) > blockIndent || StringUtil.isEmpty(lines.get(j)))) {
          itemContent.append("\n").append(lines.get(j));
          j++;
        }
        i = j - 1;

        final String itemContentString = itemContent.toString();
        if (currentBlockTitle != null) {
          // Strips the tag word and the whitespace after it, so the tag-specific parsers see only
          // the payload.
          String yamlTagContent = cutTagPrefix(itemContentString.trim());
          if (line.startsWith(PARAM_TAG)) {
            sections.addAll(processParametersTag(yamlTagContent));
          } else if (line.startsWith(RETURN_TAG) || line.startsWith(EXCEPTION_TAG) || line.startsWith(RAISE_TAG)) {
            sections.addAll(processTypeTag(yamlTagContent));
          } else if (line.startsWith(EXAMPLE_TAG)) {
            // Examples receive the full item text, tag included, because processExampleTag strips
            // "@example" itself and keeps the line structure.
            sections.addAll(processExampleTag(itemContentString));
          } else if (line.startsWith(OPTION_TAG)) {
            sections.addAll(processOptionTag(yamlTagContent));
          } else {
            // Grouped tags without a dedicated formatter, such as @see or @since, show their text
            // after the tag with inline RDoc rules, followed by a break.
            sections.addAll(List.of(processRDocRules(itemContentString.substring(tag.length()), target), "<br/>"));
          }
        }
        else {
          // A tag with no group is only reached while no row is open, so renderYardTag can emit a
          // complete row of its own.
          sections.add(renderYardTag(itemContentString));
        }
      } else {
        // Plain lines keep their original indentation when handed to the inline rules.
        content.add(processRDocRules(originalLine, target));
      }

      i++;
    }

    if (currentBlockTitle != null) {
      sections.add(SECTION_END);
    }
    sections.add(SECTIONS_END);

    // sections always holds the table start and end, so a size of 2 means no tag was rendered and
    // the empty table is left out.
    return ContainerUtil.concat(content, sections.size() > 2 ? sections : Collections.emptyList());
  }

  @NotNull
  private static List<String> processExampleTag(@NotNull String tagContent) {
    final StringBuilder sb = new StringBuilder();
    sb.append(SECTION_END);
    sb.append(EXAMPLES_HEADER_START);
    // The rest of the example's first line is its title and everything after the first newline is
    // the code. Without a newline the title stays empty and the whole remainder is treated as
    // code.
    String code = tagContent.substring(EXAMPLE_TAG.length());
    int endOfTheFirstLineOffset = code.indexOf('\n');
    String title = "";
    if (endOfTheFirstLineOffset >= 0) {
      title = code.substring(0, endOfTheFirstLineOffset);
      code = code.substring(endOfTheFirstLineOffset);
    }
    if (!title.isBlank()) {
      sb.append(title).append("<br/>");
    }
    List<String> lines = List.of(StringUtil.trim(code, ch -> ch != '\n').split("\n"));
    final RenderedDocumentationCodeBlock codeBlock = new RenderedDocumentationCodeBlock();
    for (String codeLine : lines) {
      codeBlock.addLine(codeLine);
    }
    sb.append(codeBlock.getRenderedText(false));
    return List.of(sb.toString());
  }

  @NotNull
  private static String getCaptionFromYardTag(@NotNull String yardTag) {
    // Drops the leading '@' and capitalizes, so "@author" becomes "Author". The caller passes a
    // tag word that begins with '@'.
    String word = yardTag.substring(1);
    return StringUtil.capitalize(word);
  }

  @NotNull
  private static String renderYardTag(@NotNull String text) {
    final String tag = RubyDocumentationUtil.getFirstWord(text);
    // Builds a complete self-contained row, from header cell through SECTION_END.
    return SECTION_HEADER_START + getCaptionFromYardTag(tag) + ":" + SECTION_SEPARATOR + processRDocRules(text.substring(tag.length())) +
           SECTION_END;
  }

  @NotNull
  private List<String> processParametersTag(@NotNull String line) {
    StringBuilder sb = new StringBuilder();
    Matcher paramMatcher = myParamPattern.matcher(line);
    if (paramMatcher.matches()) {
      // For example, "x [String] the value" gives name x, type String and description "the value",
      // rendered as "x (String) — the value" with name and type styled as inline code.
      String name = paramMatcher.group(1) != null ? paramMatcher.group(1) : paramMatcher.group(4);
      String type = paramMatcher.group(2) != null ? paramMatcher.group(2) : paramMatcher.group(3);
      String description = paramMatcher.group(5);
      if (name != null) {
        sb.append(processInlineCode(name)).append("&nbsp;");
      }
      if (type != null) {
        sb.append("(").append(processInlineCode(type)).append(")&nbsp;");
      }
      if (description != null) {
        sb.append("&mdash; ").append(processRDocRules(description));
      }
      sb.append("<br/>");
    } else {
      // Text that fits neither parameter order still gets inline RDoc formatting.
      sb.append(processRDocRules(line)).append("<br/>");
    }
    return List.of(sb.toString());
  }

  @NotNull
  private List<String> processOptionTag(@NotNull String line) {
    final StringBuilder sb = new StringBuilder();
    Matcher matcher = myOptionsPattern.matcher(line);
    if (!matcher.matches()) {
      // A line that does not fit the option shape is returned raw, without inline RDoc formatting.
      return List.of(line, "<br/>");
    }
    // Blank groups are turned into null. For example, "opts [Integer] :limit (10) max rows"
    // renders as ":limit => 10 (Integer) — max rows".
    String type = StringUtil.nullize(matcher.group(2), true);
    String optionName = StringUtil.nullize(matcher.group(3), true);
    String defaultValue = StringUtil.nullize(matcher.group(4), true);
    String description = StringUtil.nullize(matcher.group(5), true);

    if (optionName != null) {
      sb.append(processInlineCode(optionName + (defaultValue != null ? " => " + defaultValue : ""))).append("&nbsp;");
    }
    if (type != null) {
      sb.append("(").append(processInlineCode(type)).append(")&nbsp;");
    }
    if (description != null) {
      sb.append("&mdash; ").append(processRDocRules(description));
    }
    sb.append("<br/>");
    return List.of(sb.toString());
  }

  @NotNull
  private List<String> processTypeTag(@NotNull String line) {
    final StringBuilder sb = new StringBuilder();
    Matcher typeMatcher = myTypePattern.matcher(line);
    // "[String] the name" renders as "(String) — the name". An empty remainder omits the dash, and
    // a line with no leading bracketed type is output unchanged.
    if (typeMatcher.matches()) {
      String type = typeMatcher.group(1);
      String description = processRDocRules(typeMatcher.group(2));
      sb.append("(").append(processInlineCode(type)).append(")&nbsp;");
      if (StringUtil.isNotEmpty(description)) {
        sb.append("&mdash; ").append(description);
      }
      sb.append("<br/>");
    } else {
      sb.append(line).append("<br/>");
    }
    return List.of(sb.toString());
  }

  private static String cutTagPrefix(@NotNull String line) {
    int i = 0;

    while (i < line.length() && !Character.isWhitespace(line.charAt(i))) {
      i++;
    }

    while (i < line.length() && Character.isWhitespace(line.charAt(i))) {
      i++;
    }

    return line.substring(i);
  }

  @Nullable
  private String getBlockTitle(@NotNull String line, @NotNull String tag) {
    final String name = TAGS_TO_NAME.get(tag);
    final String details = OPTION_TAG.equals(tag) ?
                           String.format("(%s)", processInlineCode(RubyDocumentationUtil.getFirstWord(line.substring(tag.length())))) : "";
    return name != null ? String.format("%s %s", name, details).trim() : null;
  }

  /**
   * A tag needs a grouped row exactly when it has a caption.
   */
  private static boolean isBlockRequiredForTag(@NotNull String tag) {
    return TAGS_TO_NAME.containsKey(tag);
  }

  @Contract("!null -> !null; null -> null")
  @Nullable
  private static String processRDocRules(@Nullable String line) {
    return processRDocRules(line, null);
  }

  @Contract("!null, _ -> !null; null, _ -> null")
  @Nullable
  private static String processRDocRules(@Nullable String line, @Nullable Symbol target) {
    if (line == null) {
      return null;
    }
    String processedLine = line;
    processedLine = myDoubleQuotedPattern.matcher(processedLine).replaceAll("$1\u201C$2\u201D$3");
    processedLine = myBacktickQuotedPattern.matcher(processedLine).replaceAll("$1\u201C$2''$3");
    processedLine = myBoldPattern.matcher(processedLine).replaceAll("<b>$1</b>");
    processedLine = myItalicPattern.matcher(processedLine).replaceAll("$1<i>$2</i>$3");
    processedLine = RubyDocumentationMarkupUtil.escapeTags(processedLine);
    processedLine = myEscapeTagPattern.matcher(processedLine).replaceAll("&lt;$1&gt;");
    processedLine = myHorizontalLinePattern.matcher(processedLine).replaceAll("<hr>");
    processedLine = myBigHyphenPattern.matcher(processedLine).replaceAll("$1\u2014$3");
    processedLine = mySmallHyphenPattern.matcher(processedLine).replaceAll("$1\u2013$3");
    processedLine = myMarkdownLinkPattern.matcher(processedLine).replaceAll("$1<a href=\"$3\">$2</a>");
    processedLine = myLinkPattern.matcher(processedLine).replaceAll("$1<a href=\"$2\">$2</a>$3");
    processedLine = myTrademarkPattern.matcher(processedLine).replaceAll("®");
    processedLine = myCopyrightPattern.matcher(processedLine).replaceAll("©");
    processedLine = myEllipsisPattern.matcher(processedLine).replaceAll("$1…$2");
    processedLine = RubyDocumentationMarkupUtil.applyHighlightingToLine(processedLine, target);

    // Backslashes and dollar signs are escaped so the result can be used as a replacement string
    Function<MatchResult, String> replacer =
      match -> processInlineCodeWithoutEscaping(match.group(1).replace("\\", "\\\\").replace("$", "\\$")).replace("\\\\", "&bsol;");

    processedLine = myCodePattern.matcher(processedLine).replaceAll(replacer);
    processedLine = myCodeTagPattern.matcher(processedLine).replaceAll(replacer);
    processedLine = myTtTagPattern.matcher(processedLine).replaceAll(replacer);
    // This runs before the single-backslash rule, so an escaped backslash survives as one visible
    // backslash.
    processedLine = myDoubleBackslashPattern.matcher(processedLine).replaceAll("&bsol;");
    processedLine = myBackslashPattern.matcher(processedLine).replaceAll("$1");
    return processedLine;
  }

  @NotNull
  private String processInlineCode(@NotNull String code) {
    // Styles the snippet as Ruby inline code using the project's highlighting.
    return QuickDocHighlightingHelper.getStyledInlineCode(myProject, RubyLanguage.INSTANCE, code);
  }

  @NotNull
  private static String processInlineCodeWithoutEscaping(@NotNull String code) {
    // Only wraps the text in the inline code tag, without any Ruby styling.
    return QuickDocHighlightingHelper.wrapWithInlineCodeTag(code);
  }

  @NotNull
  private static List<String> processRDocHeaderRules(@NotNull List<String> lines) {
    final List<String> result = new ArrayList<>();
    // Blank lines and bare <br/> lines directly after a header are dropped, so a header is not
    // followed by extra spacing.
    boolean isPrecededByHeader = false;
    for (String line : lines) {
      if (isPrecededByHeader && isLineBreak(line)) {
        continue;
      }
      isPrecededByHeader = false;
      if (handleHeader(line, result, myRdocHeaderPattern, '=') || // handling RDoc
          handleHeader(line, result, myMarkdownHeaderPattern, '#') // handling Markdown
      ) {
        isPrecededByHeader = true;

        continue;
      }

      result.add(line);
    }
    return result;
  }

  private static boolean handleHeader(@NotNull String line,
                                      @NotNull List<String> resultLines,
                                      @NotNull Pattern headerPattern,
                                      char headerChar) {
    final Matcher matcher = headerPattern.matcher(line);
    if (matcher.matches()) {
      RubyDocumentationUtil.ensurePaddingAfterUpperElement(resultLines);
      // The header level is the number of leading marker characters plus one, so "= Title" becomes
      // h2 and "## Sub" becomes h3.
      int i = 0;
      while (i < line.length() && line.charAt(i) == headerChar) {
        i++;
      }
      resultLines.add("<h" + (i + 1) + ">" +
                      Matcher.quoteReplacement(line.substring(i).trim()) +
                      "</h" + (i + 1) + ">");
      return true;
    }
    return false;
  }

  /**
   * Treats both an empty line and a bare <br/> line as a line break.
   */
  public static boolean isLineBreak(@NotNull String line) {
    return "<br/>".equals(line) || StringUtil.isEmpty(line);
  }
}
