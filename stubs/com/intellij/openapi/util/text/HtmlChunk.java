// Stand-in for the host platform: a piece of HTML built from raw text and wrapping elements.
package com.intellij.openapi.util.text;

public class HtmlChunk {
  private final String html;

  private HtmlChunk(String html) {
    this.html = html;
  }

  public static HtmlChunk raw(String html) {
    return new HtmlChunk(html);
  }

  public static Element div(String style) {
    return new Element("div", " style=\"" + style + "\"");
  }

  public static Element html() {
    return new Element("html", "");
  }

  public Element wrapWith(Element element) {
    return new Element(element.tag, element.attributes, html);
  }

  @Override
  public String toString() {
    return html;
  }

  public static final class Element extends HtmlChunk {
    private final String tag;
    private final String attributes;

    private Element(String tag, String attributes) {
      this(tag, attributes, "");
    }

    private Element(String tag, String attributes, String content) {
      super("<" + tag + attributes + ">" + content + "</" + tag + ">");
      this.tag = tag;
      this.attributes = attributes;
    }
  }
}
