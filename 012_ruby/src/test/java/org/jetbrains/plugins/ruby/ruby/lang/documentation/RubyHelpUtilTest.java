/*
 * Checks how RubyHelpUtil turns comment text into documentation HTML and how it filters RDoc
 * directives. Where rendering needs a project, the test boots the application and opens one in a
 * temporary directory.
 */
package org.jetbrains.plugins.ruby.ruby.lang.documentation;

import static org.junit.jupiter.api.Assertions.*;

import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.ProjectImpl;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RubyHelpUtilTest {
  @Test
  void aYardCommentRendersItsTextMarkupAndOneSectionPerTagKind(@TempDir Path dir) {
    ApplicationImpl.boot();
    Project project = new ProjectImpl(dir);
    // The comment has a "= Sum" heading, inline bold text and a URL, a note hidden between "--"
    // and "++", and YARD tags.
    String html = RubyHelpUtil.processCodeDocumentation(null, """
      # = Sum
      # Adds *two* numbers -- see http://example.org
      # --
      # internal note
      # ++
      # @param a [Integer] the first
      # @param b [Integer] the second
      # @return [Integer] the sum""", project);

    assertTrue(html.startsWith("<h2>Sum</h2>"), html);
    // The double dash in the text becomes an en dash, and the bare URL becomes a link to itself.
    assertTrue(html.contains("Adds <b>two</b> numbers \u2013 see <a href=\"http://example.org\">http://example.org</a>"), html);
    assertFalse(html.contains("internal note"), html);
    // Splitting with limit -1 counts every occurrence, so exactly one Params section holds both
    // parameters.
    assertEquals(1, html.split("Params:", -1).length - 1, html);
    assertTrue(html.contains("<code>a</code>&nbsp;(<code>Integer</code>)&nbsp;&mdash; the first<br/>"), html);
    assertTrue(html.contains("<code>b</code>&nbsp;(<code>Integer</code>)&nbsp;&mdash; the second<br/>"), html);
    // The return type and its text sit in the Returns row, with one or more spaces after the dash
    // entity.
    assertTrue(html.matches("(?s).*Returns:</p></td><td valign='top' width='100%'>\n\\(<code>Integer</code>\\)&nbsp;&mdash; +the sum<br/>.*"), html);
  }

  @Test
  void stopdocHidesTheCommentUnlessStartdocFollowsAndDirectiveLinesGo() {
    assertEquals("", RubyHelpUtil.filterRDocDirectives("# :stopdoc:\n# hidden"));
    // Directive lines become empty lines, and the text between stopdoc and startdoc is kept.
    assertEquals("\n# shown\n\n# too", RubyHelpUtil.filterRDocDirectives("# :stopdoc:\n# shown\n# :startdoc:\n# too"));
    // A comment holding only a markup directive gives null, not an empty string.
    assertNull(RubyHelpUtil.filterRDocDirectives("# :markup: markdown\n"));
  }

  @Test
  void aMacroDirectiveWithoutANameIsDropped(@TempDir Path dir) {
    ApplicationImpl.boot();
    String html = RubyHelpUtil.processCodeDocumentation(null, "# Shown\n# @!macro", new ProjectImpl(dir));

    // The bare @!macro line is dropped, leaving only the text before it.
    assertEquals("Shown", html);
  }

  @Test
  void aDashLineTakenIntoALabeledListGetsNoCaption(@TempDir Path dir) {
    ApplicationImpl.boot();
    // An indented [a] label followed by an indented dash line.
    String html = RubyHelpUtil.processCodeDocumentation(null, "# Text\n#   [a]\n#   - x", new ProjectImpl(dir));

    assertTrue(html.contains("<dt><b>a</b></dt>"), html);
    assertTrue(html.contains("<li>x</li>"), html);
  }
}
