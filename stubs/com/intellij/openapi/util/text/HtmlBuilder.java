// Stand-in for the host platform: builds HTML from escaped text, chunks and line breaks.
package com.intellij.openapi.util.text;

public class HtmlBuilder {
  private final StringBuilder html = new StringBuilder();

  public HtmlBuilder append(String text) {
    html.append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
    return this;
  }

  public HtmlBuilder append(HtmlChunk chunk) {
    html.append(chunk);
    return this;
  }

  /** Appends the HTML as it is. */
  public HtmlBuilder appendRaw(String html) {
    this.html.append(html);
    return this;
  }

  public HtmlBuilder br() {
    html.append("<br/>");
    return this;
  }

  public HtmlChunk.Element wrapWith(HtmlChunk.Element element) {
    return HtmlChunk.raw(html.toString()).wrapWith(element);
  }

  @Override
  public String toString() {
    return html.toString();
  }

  public HtmlChunk.Element wrapWithHtmlBody() {
    return wrapWith(HtmlChunk.tag("body")).wrapWith(HtmlChunk.html());
  }

  /** A link to the target with the (escaped) text. */
  public HtmlBuilder appendLink(String target, String text) {
    html.append("<a href=\"").append(target.replace("\"", "&quot;")).append("\">");
    append(text);
    html.append("</a>");
    return this;
  }
}
