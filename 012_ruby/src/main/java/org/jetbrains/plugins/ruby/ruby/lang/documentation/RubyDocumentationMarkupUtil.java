package org.jetbrains.plugins.ruby.ruby.lang.documentation;

import com.intellij.openapi.util.text.StringUtil;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;

/** Appends pieces of documentation HTML; the text given is escaped. */
public class RubyDocumentationMarkupUtil {
  /** The inline tags documentation text keeps (b, i, code, tt), a backslash-escaped tag, or a lone angle bracket. */
  private static final Pattern TAG_PART = Pattern.compile("</?(?:b|i|code|tt)(?:\\s[^<>]*)?>|\\\\<\\S+>|[<>]");

  /** The line with its angle brackets escaped, except in the inline formatting tags and the backslash-escaped tags it keeps. */
  public static String escapeTags(String line) {
    // At each position the alternatives are tried in order, so a kept tag or a \<tag> is matched
    // whole before its brackets could match alone, and only a lone < or > is replaced. E.g. "a < b
    // <b>x</b>" gives "a &lt; b <b>x</b>". quoteReplacement keeps any \ or $ in the matched text
    // literal.
    return TAG_PART.matcher(line).replaceAll(m -> Matcher.quoteReplacement(
      "<".equals(m.group()) ? "&lt;" : ">".equals(m.group()) ? "&gt;" : m.group()));
  }

  /** The line with each mention of the documented symbol's name put in a code element; without a symbol, the line as it is. */
  public static String applyHighlightingToLine(String line, Symbol target) {
    String name = target != null ? target.getName() : null;
    if (StringUtil.isEmpty(name)) return line;
    // The lookarounds skip mentions inside a longer name, after a sigil, dot, colon or quote, or
    // before ?, !, = or <. For the name foo, "foo." is wrapped, but "@foo", "x.foo" and "foo?" are
    // not. The pattern is compiled anew on every call.
    Pattern mention = Pattern.compile("(?<![\\w@$+>:#./\"-])" + Pattern.quote(name) + "(?![\\w?!=+<])");
    // quoteReplacement makes a $ or \ in the name come out literally.
    return mention.matcher(line).replaceAll(Matcher.quoteReplacement("<code>" + name + "</code>"));
  }

  public static void appendBold(StringBuilder builder, String text) {
    builder.append("<b>").append(StringUtil.escapeXmlEntities(text)).append("</b>");
  }

  public static void appendCode(StringBuilder builder, String text) {
    builder.append("<code>").append(StringUtil.escapeXmlEntities(text)).append("</code>");
  }

  public static void appendBoldCode(StringBuilder builder, String text) {
    builder.append("<b><code>").append(StringUtil.escapeXmlEntities(text)).append("</code></b>");
  }
}
