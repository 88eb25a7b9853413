// Stand-in for the host platform: a piece of HTML built from raw text and wrapping elements.
package com.intellij.openapi.util.text;

public class HtmlChunk {
  private final String html;

  private HtmlChunk(String html) {
    this.html = html;
  }

  public static HtmlChunk empty() {
    return new HtmlChunk("");
  }

  public void appendTo(StringBuilder builder) {
    builder.append(html);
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

  /**
   * This keeps only the element's tag and attributes and drops any content the element already
   * has, whereas the platform class adds this chunk after that content.
   */
  public Element wrapWith(Element element) {
    return new Element(element.tag, element.attributes, html);
  }

  @Override
  public String toString() {
    return html;
  }

  /** The chunk in bold. */
  public Element bold() {
    return wrapWith(new Element("b", ""));
  }

  public static final class Element extends HtmlChunk {
    private final String tag;
    private final String attributes;
    private final String content;

    private Element(String tag, String attributes) {
      this(tag, attributes, "");
    }

    private Element(String tag, String attributes, String content) {
      super("<" + tag + attributes + ">" + content + "</" + tag + ">");
      this.tag = tag;
      this.attributes = attributes;
      this.content = content;
    }

    /**
     * The value goes in unescaped, whereas the platform escapes attribute values.
     */
    public Element attr(String name, String value) {
      return new Element(tag, attributes + " " + name + "=\"" + value + "\"", content);
    }

    public Element setClass(String className) {
      return attr("class", className);
    }

    public Element style(String style) {
      return attr("style", style);
    }

    public Element child(HtmlChunk chunk) {
      return new Element(tag, attributes, content + chunk);
    }

    public Element children(HtmlChunk... chunks) {
      Element result = this;
      for (HtmlChunk chunk : chunks) result = result.child(chunk);
      return result;
    }

    public Element addText(String text) {
      return child(text(text));
    }

    /** The element with the HTML added at the end of its content. */
    public Element addRaw(String html) {
      return new Element(tag, attributes, content + html);
    }

    /** The element with the chunks added at the end of its content. */
    public Element children(java.util.List<? extends HtmlChunk> chunks) {
      StringBuilder result = new StringBuilder(content);
      for (HtmlChunk chunk : chunks) result.append(chunk);
      return new Element(tag, attributes, result.toString());
    }
  }

  /** Plain text, escaped for HTML. */
  public static HtmlChunk text(String text) {
    return new HtmlChunk(StringUtil.escapeXmlEntities(text));
  }

  public static Element ul() {
    return new Element("ul", "");
  }

  public static Element li() {
    return new Element("li", "");
  }

  public Element wrapWith(String tag) {
    return new Element(tag, "", html);
  }

  public static Element tag(String tagName) {
    return new Element(tagName, "");
  }

  public static Element p() {
    return tag("p");
  }

  public static Element link(String target, String text) {
    return tag("a").attr("href", target).addText(text);
  }

  public static Element div() {
    return tag("div");
  }

  public static Element span() {
    return tag("span");
  }

  /** A font element with the colour (e.g. "#787878"). */
  public static Element font(String color) {
    return tag("font").attr("color", color);
  }

  /** This chunk inside a code element. */
  public Element code() {
    return wrapWith("code");
  }
}
