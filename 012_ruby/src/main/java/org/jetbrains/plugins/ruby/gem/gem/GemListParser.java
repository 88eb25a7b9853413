/*
 * Turns the text of a remote gem listing into GemInfo objects. Each header line "name (v1, v2)"
 * starts a record. When details are requested, the following Author/Homepage block and the
 * indented summary are read into the same context. One GemInfo is then created per listed version,
 * so all versions of a gem share the name, authors, homepage and summary. Every result is marked
 * remote and tied to the given url.
 */
package org.jetbrains.plugins.ruby.gem.gem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemSpecContext;
import org.jetbrains.plugins.ruby.gem.GemsSpecKeys;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;

public final class GemListParser {

  /**
   * Matches a header line: a name without whitespace, then everything inside the final
   * parentheses, e.g. "rake (13.0.6, 12.3.3)".
   */
  @NonNls
  private static final Pattern GEM_LINE_MATCHER = Pattern.compile("^(\\S+)\\s*\\((.*)\\)$");
  @NonNls
  private static final Pattern AUTHOR_LINE_MATCHER = Pattern.compile("^\\s*Author:\\s*(.*)$");
  @NonNls
  private static final Pattern HOMEPAGE_LINE_MATCHER = Pattern.compile("^\\s*Homepage:\\s*(.*)$");
  /**
   * Takes the first dotted number token from a version entry, so "13.0.6 ruby" gives "13.0.6".
   */
  @NonNls
  private static final Pattern VERSION_CUTTER = Pattern.compile("([0-9]+(\\.[0-9A-z]+)*)");

  private GemListParser(){
  }

  @NotNull
  public static List<GemInfo> parse(@NotNull String list, @NotNull String url, boolean withDetails) {
    List<GemInfo> result = new ArrayList<>();
    String[] lines = list.split("\n");
    for (int i = 0; i < lines.length; i++) {
      String line = getLine(lines, i);
      Matcher matcher = GEM_LINE_MATCHER.matcher(line);
      if (matcher.matches()) {
        GemSpecContext context = new GemSpecContext();
        final String name = matcher.group(1);
        context.putData(GemsSpecKeys.NAME, name);
        context.putData(GemsSpecKeys.REMOTE, true);
        // Versions are split on commas, so "rake (13.0.6, 12.3.3)" yields two entries; the find
        // below skips the second entry's leading space.
        final String[] versions = matcher.group(2).split(",");

        // Must run before the version loop so the summary and author data are in the context when
        // each GemInfo is created. It also moves i to the blank line that ends the summary, and
        // the loop's i++ then steps past it.
        if (withDetails) {
          i = parseDescription(lines, i, context);
        }

        for (String versionString : versions) {
          Matcher m = VERSION_CUTTER.matcher(versionString);
          if (m.find()) {
            context.putData(GemsSpecKeys.VERSION, m.group(1));
          }
          // The same context is reused for every version, so each GemInfo is created right after
          // its own version is stored.
          final GemInfo gem = GemInfo.create(context, url, GemsSpecKeys.SUMMARY.get(context));
          if (gem != null) {
            result.add(gem);
          }
        }
      }
    }
    return result;
  }

  /**
   * The first loop scans the lines after the header up to the first empty one, keeping Author and
   * Homepage values. The second loop collects the lines that follow, dropping one four-space
   * indent from each, up to the next empty line, and returns that line's index.
   */
  private static int parseDescription(String[] lines, int i, GemSpecContext context) {
    String line;
    do {
      i++;
      line = getLine(lines, i);

      Matcher authorMatcher = AUTHOR_LINE_MATCHER.matcher(line);
      if (authorMatcher.matches()) {
        context.putData(GemsSpecKeys.AUTHORS, authorMatcher.group(1));
      } else {
        Matcher homepageMatcher = HOMEPAGE_LINE_MATCHER.matcher(line);
        if (homepageMatcher.matches()) {
          context.putData(GemsSpecKeys.HOMEPAGE, homepageMatcher.group(1));
        }
      }
    } while (!line.isEmpty());
    StringBuilder builder = new StringBuilder();
    do {
      i++;
      line = getLine(lines, i);
      final String summary = line.replaceFirst("    ", "");
      builder.append(summary).append("\n");
    } while (!line.isEmpty());
    String summary = builder.toString().trim();
    if (!"\n".equals(summary)) context.putData(GemsSpecKeys.SUMMARY, summary);
    return i;
  }

  private static String getLine(String[] lines, int i) {
    // Reading beyond the array yields an empty line, which ends both loops in parseDescription
    // even when the input stops mid-record.
    return i < lines.length ? TextUtil.chomp(lines[i]) : "";
  }
}
