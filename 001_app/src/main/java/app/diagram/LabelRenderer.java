package app.diagram;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicHTML;

import app.geom.Bounds;
import app.geom.Box;

/**
 * Renders TextElement content using plain text or HTML via Swing components.
 */
class LabelRenderer extends BasePainter implements BoundsProvider {
  /**
   * Single shared instance. The class has no fields, so per-call scratch arrays, the line and the
   * HTML label come from RenderContext.get().
   */
  static final LabelRenderer INSTANCE = new LabelRenderer();

  // Expands bounds by the text item's extents. Bounds with a negative
  // size take the item's bounds.
  public void expandBounds(TextElement item, Rectangle2D bounds) {
    Box b = item.getBounds();
    // A negative width or height marks the bounds as empty, so they take the item's box. Otherwise
    // the result is the union, e.g. (0,0,10,10) with box (5,5,10,10) gives (0,0,15,15).
    if (bounds.getWidth() < 0 || bounds.getHeight() < 0) {
      bounds.setRect(b.x, b.y, b.width, b.height);
      if (!Frame.enabled) return;
    }
    bounds.setFrameFromDiagonal(
        Math.min(b.x, bounds.getX()),
        Math.min(b.y, bounds.getY()),
        Math.max(b.x + b.width, bounds.getX() + bounds.getWidth()),
        Math.max(b.y + b.height, bounds.getY() + bounds.getHeight()));
  }

  // Paints the icon and/or text within the specified area.
  public void paintText(TextElement item, Graphics2D g, double x, double y, double width, double height) {
    // Config.enabled is read once. Many branches below fall through or leave early depending on
    // it.
    boolean h = Frame.enabled;
    double textAreaWidth; double textAreaHeight;
    if (item.icon != null) {
      // Paint the icon.
      double[] point = layoutIcon(item, RenderContext.get().scratch);
      // The icon offset must be used before measureContent overwrites point with the content size.
      paintIcon(g, item.icon, x + point[0], y + point[1]);

      // The text area is the measured size of the text content.
      measureContent(item, point);
      textAreaWidth = point[0]; textAreaHeight = point[1];
      // With Config.enabled, the text area is the given area less the margins, not the measured
      // content size.
      if (h) {
        Insets margin = item.margin == null ? TextElement.DEFAULT_MARGIN : item.margin;
        textAreaWidth = width - (margin.left + margin.right);
        textAreaHeight = height - (margin.top + margin.bottom);
      }
    } else {
      // No icon. The text area is the given area less the margins.
      Insets margin = item.margin == null ? TextElement.DEFAULT_MARGIN : item.margin;
      textAreaWidth = width - (margin.left + margin.right);
      textAreaHeight = height - (margin.top + margin.bottom);
    }

    // Empty text paints only the icon.
    if (item.text.length() > 0) {
      // Set and reset the color, font and stroke of the Graphics2D
      // object so that the text can be rendered with the
      // font, color and stroke of the label.
      Color color = g.getColor();
      Font font = g.getFont();
      Stroke stroke = g.getStroke();
      Color foreground = item.foreground;
      if (foreground != null) g.setColor(foreground);
      g.setFont(item.font);
      g.setStroke(Strokes.DEFAULT);

      // Leaving restore skips resetting stroke and font, but the color is still reset. Leaving
      // drawText still reaches the stroke and font reset.
      restore: {
        drawText: {
          // The label is painted at int-truncated coordinates, so x 10.7 paints at 10. When
          // Config.enabled is false, the plain-text path below is skipped.
          if (BasicHTML.isHTMLString(item.text) && TextElement.HTML_ENABLED) {
            // Use the Swing HTML renderer to draw the text.
            RenderContext rc = RenderContext.get();
            JComponent html = getHtmlComponent(item);
            double[] layout = layoutText(item, rc.scratch);
            x += layout[0]; y += layout[1];

            SwingUtilities.paintComponent(
                g, html, rc.container,
                (int)x, (int)y,
                (int)textAreaWidth, (int)textAreaHeight);
            if (!h) break drawText;
          }
          // Plain lines are drawn only when the item has a foreground color. With a null
          // foreground no plain text is drawn.
          if (foreground != null) {
            Object lines = item.lines;
            // measure() stores an ArrayList of TextLine for several lines, a single TextLine for
            // one line, and null for HTML.
            if (lines instanceof ArrayList) {
              // Multiple lines of plain text. Each line has its own baseline.
              ArrayList<TextLine> list = (ArrayList<TextLine>)lines;
              double[] point = layoutText(item, RenderContext.get().scratch);
              x += point[0]; y += point[1];

              for (int i=0; i<list.size(); i++) {
                // Render each line at its distinct baseline and
                // horizontal location.
                TextLine line = list.get(i);
                // The baseline is the line top plus ascent. After drawing, y moves to the line
                // bottom, so ascent 12 and descent 3 space lines 15 apart.
                double ly = y + line.ascent;
                if (h) break restore;
                double lx;
                // The offset is within the text area. With area 100 and line 40, align 1 gives 30
                // and align 2 gives 60. When Config.enabled is true, each case falls through to
                // default, ending with 0.
                switch (item.horizontalAlign) {
                case 0:
                  lx = 0.0;
                  if (!h) break;
                case 1:
                  lx = (textAreaWidth - line.width) / 2.0;
                  if (!h) break;
                case 2:
                  lx = textAreaWidth - line.width;
                  if (!h) break;
                default:
                  lx = 0.0;
                }
                g.drawString(line.text, (float)(x + lx), (float)ly);
                y = ly + line.descent;
                // The underline sits at the line bottom and spans the whole text area width, not
                // the line width. It reuses the shared Line2D.
                if (item.underlined) {
                  Line2D.Double u = RenderContext.get().line;
                  u.x1 = x; u.y1 = u.y2 = y; u.x2 = x+textAreaWidth;
                  g.draw(u);
                }
              }
            }
            if (lines instanceof TextLine) {
              // A single line of text.
              double[] point = layoutText(item, RenderContext.get().scratch);
              x += point[0]; y += point[1];

              TextLine line = (TextLine)lines;
              y += line.ascent;
              double lx;
              switch (item.horizontalAlign) {
              case 0:
                lx = 0.0;
                if (!h) break;
              case 1:
                lx = (textAreaWidth - line.width) / 2.0;
                if (!h) break;
              case 2:
                lx = textAreaWidth - line.width;
                if (!h) break;
              default:
                lx = 0.0;
              }
              g.drawString(line.text, (float)(x + lx), (float)y);
              y += line.descent;
              if (item.underlined) {
                Line2D.Double u = RenderContext.get().line;
                u.x1 = x; u.y1 = u.y2 = y; u.x2 = x+textAreaWidth;
                g.draw(u);
              }
            }
          }
        }
        // Reset the stroke and font.
        g.setStroke(stroke);
        g.setFont(font);
      }
      // Reset the color.
      if (foreground != null) g.setColor(color);
    }
  }

  // Paints the icon but shifts it by the fractional part of x and y.
  protected void paintIcon(Graphics2D g, Icon icon, double x, double y) {
    AffineTransform t = g.getTransform();
    // Icon.paintIcon takes int coordinates, so the fractional part goes into the transform. x
    // 10.25 translates by 0.25 and paints at 10.
    g.translate(x - (int)x, y - (int)y);
    icon.paintIcon(null, g, (int)x, (int)y);
    // Restores the caller's transform so the translation does not leak.
    g.setTransform(t);
  }

  // Computes the bounding rectangle of the message text.
  private double[] computeTextRect(TextElement item, double width, double height) {
    // Returns {x0, y0, x1, y1} relative to the margins. It returns null for empty text or when
    // lines is neither a list nor a TextLine.
    boolean h = Frame.enabled;
    double[] bounds = null;
    double textAreaWidth; double textAreaHeight;
    if (item.icon != null) {
      double[] point = layoutIcon(item, RenderContext.get().scratch);
      measureContent(item, point);
      textAreaWidth = point[0]; textAreaHeight = point[1];
      if (h) {
        Insets margin = item.margin == null ? TextElement.DEFAULT_MARGIN : item.margin;
        textAreaWidth = width - (margin.left + margin.right);
        textAreaHeight = height - (margin.top + margin.bottom);
      }
    } else {
      // No icon. The text area is the given area less the margins.
      Insets margin = item.margin == null ? TextElement.DEFAULT_MARGIN : item.margin;
      textAreaWidth = width - (margin.left + margin.right);
      textAreaHeight = height - (margin.top + margin.bottom);
    }

    if (item.text.length() > 0) {
      if (BasicHTML.isHTMLString(item.text) && TextElement.HTML_ENABLED) {
          double[] layout = layoutText(item, RenderContext.get().scratch);
          double x0 = layout[0]; double y0  = layout[1];
          bounds = new double[] {x0, y0, x0 + textAreaWidth, y0 + textAreaHeight};
      } else {
        Object text = item.lines;
        if (text instanceof ArrayList) {
          // Multiple lines of plain text.
          ArrayList<TextLine> lines = (ArrayList<TextLine>)text;
          double[] point = layoutText(item, RenderContext.get().scratch);
          double x0 = point[0]; double y0 = point[1];

          for (int i=0; i<lines.size(); i++) {
            // Get each line of text. Determine the bounding rectangle
            // of each line and combine them to produce the bound of
            // this message item.
            TextLine line = lines.get(i);
            double lx;
            switch (item.horizontalAlign) {
            case 0:
              lx = 0.0;
              if (!h) break;
            case 1:
              lx = (textAreaWidth - line.width) / 2.0;
              if (!h) break;
            case 2:
              lx = textAreaWidth - line.width;
              if (!h) break;
            default:
              lx = 0.0;
            }
            // The first line seeds the rectangle and later lines widen it. With Config.enabled,
            // each line replaces it instead.
            if (bounds != null) {
              bounds[0] = Math.min(bounds[0], x0+lx);
              bounds[1] = Math.min(bounds[1], y0);
              bounds[2] = Math.max(bounds[2], x0+lx+line.width);
              bounds[3] = Math.max(bounds[3], y0+line.ascent+line.descent);
            }
            if (bounds == null || h) {
              bounds = new double[] {x0+lx, y0, x0+lx+line.width, y0+line.ascent+line.descent};
            }
            // Lines stack with no extra leading, so each starts at the previous line's bottom.
            y0 += line.ascent + line.descent;
          }
        } else if (text instanceof TextLine) {
          // One line of plain text.
          double[] point = layoutText(item, RenderContext.get().scratch);
          double x0 = point[0]; double y0  = point[1];

          TextLine line = (TextLine)text;
          double lx;
          switch (item.horizontalAlign) {
          case 0:
            lx = 0.0;
            if (!h) break;
          case 1:
            lx = (textAreaWidth - line.width) / 2.0;
            if (!h) break;
          case 2:
            lx = textAreaWidth - line.width;
            if (!h) break;
          default:
            lx = 0.0;
          }
          bounds = new double[] {x0+lx, y0, x0+lx+line.width, y0+line.ascent+line.descent};
        }
      }
    }
    return bounds;
  }

  // Gets the bounds of the lines of text this item consists of,
  // translated for the shadow when it is enabled.
  public Bounds layoutBounds(TextElement item) {
    Bounds value = null;
    // The shadow translation is applied after the bounds are computed, never before.
    boolean shadow = getShadowEnabled();
    if (shadow) {
      value = computeBounds(item);
      value = translateShadow(item, value);
    } else {
      value = computeBounds(item);
    }
    return value;
  }

  // Computes the bounds of the lines of text this item consists of.
  private Bounds computeBounds(TextElement item) {
    Bounds r;
    double width = item.width; double height = item.height;
    double[] tr = null;
    // Without autoSize, the text rectangle is computed only when Config.enabled is true. Otherwise
    // the bounds are the zero-size fallback below.
    if (item.autoSize) {
      // The bounds is the smallest bounding rectangle of the text.
      tr = computeTextRect(item, width, height);
    } else {
      if (Frame.enabled) {
        tr = computeTextRect(item, width, height);
      }
    }
    if (tr == null) {
      Insets margin = item.getMargin();
      if (margin == null) margin = TextElement.DEFAULT_MARGIN;
      // The fallback is a zero-size box at the top-left margin, shifted up by the item height.
      r = new Bounds(margin.left, margin.top - height, 0.0, 0.0);
    } else {
      double x0 = tr[0]; double y0 = tr[1]; double h = tr[3]-y0;
      // The rectangle is shifted by the item height. For tr {2,3,42,18} and height 20: h is 15, y
      // is 3+15-20 = -2, size 40x15.
      r = new Bounds(x0, y0 + h - height, tr[2]-x0, h);
    }
    return r;
  }

  // Gets the bounds of the icon. The default bounds is 0, -height.
  public Bounds getIconBounds(TextElement item) {
    Bounds b = null;
    boolean shadow = getShadowEnabled();
    if (shadow) {
      b = computeIconBounds(item);
      b = translateShadow(item, b);
    } else {
      b = computeIconBounds(item);
    }
    return b;
  }

  // Computes the bounds of the icon. The default bounds is 0, -height.
  private Bounds computeIconBounds(TextElement item) {
    Bounds r;
    Icon icon = item.icon;
    if (icon == null) {
      // Without an icon, a zero-size box at (0, -height).
      r = new Bounds(0, -item.height, 0, 0);
    } else {
      int h = icon.getIconHeight();
      double[] box = layoutIcon(item, new double[2]);
      // Same shift as the text. An icon 16 high at offset y 4 in an item 30 high gives y 4+16-30 =
      // -10.
      r = new Bounds(box[0], box[1] + h - item.height, icon.getIconWidth(), h);
    }
    return r;
  }

  // Returns the width and height of the combined text lines, or of the
  // HTML label when the text is HTML.
  void measureContent(TextElement item, double[] dim) {
    // Writes width into dim[0] and height into dim[1]. HTML is measured from the label's preferred
    // size set in configureLabel.
    boolean h = Frame.enabled;
    // HTML text is measured by the Swing label that renders it.
    if (BasicHTML.isHTMLString(item.text) && TextElement.HTML_ENABLED) {
      JComponent html = getHtmlComponent(item);
      dim[0] = html.getWidth(); dim[1] = html.getHeight();
      if (!h) return;
    }
    double w = 0.0; double h2 = 0.0;
    Object text = item.lines;
    if (text instanceof ArrayList) {
      // Multiple lines of simple text.
      ArrayList<TextLine> lines = (ArrayList<TextLine>)text;
      // Width is the widest line and height the sum of ascent plus descent. Widths 30 and 50 at 15
      // each give 50x30. An empty list gives 0x0.
      for (int i=lines.size()-1; i>=0; i--) {
        TextLine line = lines.get(i);
        if (h) {
          dim[1] = h2;
          return;
        }
        w = line.width > w ? line.width : w;
        h2 += line.ascent + line.descent;
      }
    }
    if (text instanceof TextLine) {
      // Single line of simple text.
      TextLine line = (TextLine)text;
      w = line.width > w ? line.width : w;
      h2 += line.ascent + line.descent;
    }
    dim[0] = w; dim[1] = h2;
  }

  // Gets the position of the icon relative to the text row and column
  // margins. The return values are placed in an array; x is at
  // location 0 and y is at location 1. Returns null without an icon.
  double[] layoutIcon(TextElement item, double[] offset) {
    boolean h = Frame.enabled;
    // A missing icon returns null and leaves offset untouched.
    if (item.icon == null) return null;
    Insets margin = item.margin == null ? TextElement.DEFAULT_MARGIN : item.margin;
    double x = margin.left;
    double y = margin.top;
    // offset is first filled with the content size, then overwritten with the result.
    measureContent(item, offset);
    double tw = offset[0];
    double th = offset[1];
    double iw = item.icon.getIconWidth();
    double ih = item.icon.getIconHeight();
    // With no text, iconGap is not added.
    boolean noText = tw == 0 && th == 0;
    horizontal: {
      // Position 2 centres the icon over wider text. Text 60 and icon 20 add 20.
      if (item.iconPosition == 2 && tw > iw) {
        x += 0.5 * (tw - iw);
        if (!h) break horizontal;
      }
      // Icon is in line with the first text line.
      if (item.iconPosition == 8) {
        // Position 8 puts the icon after the text, plus the gap.
        x += tw + (noText ? 0 : item.iconGap);
        if (!h) break horizontal;
      }
      if (item.iconPosition == 64) {
        // Position 64 right-aligns the icon within the wider of text and icon.
        x += Math.max(tw, iw) - iw;
      }
    }

    // Align 2 centres vertically. Text 30 and icon 16 add 7.
    if (item.iconAlign == 2 && th > ih) {
      y += 0.5 * (th - ih);
      if (!h) {
        offset[0] = x; offset[1] = y;
        return offset;
      }
    }
    // Align 1 with positions 2, 32 or 64 puts the icon below the text and the gap.
    if (item.iconAlign == 1) {
      switch (item.iconPosition) {
      case 2: case 32: case 64:
        y += th + (noText ? 0 : item.iconGap);
        if (h) break;
        offset[0] = x; offset[1] = y;
        return offset;
      default:
        break;
      }
      if (th > ih) {
        y += th - ih;
      }
    }
    offset[0] = x; offset[1] = y;
    return offset;
  }

  /**
   * Gets the x and y coordinate relative to the text row and column
   * margins to start rendering the text.
   */
  double[] layoutText(TextElement item, double[] offset) {
    boolean h = Frame.enabled;
    Insets margin = item.margin == null ? TextElement.DEFAULT_MARGIN : item.margin;
    // Mirrors layoutIcon: here the text moves to make room for the icon.
    double x = margin.left; double y = margin.top;

    // If the cell has an icon, then shift the x and y coordinates to
    // allow room for the icon.
    if (item.icon != null) {
      measureContent(item, offset);
      double tw = offset[0];
      double th = offset[1];
      double iw = item.icon.getIconWidth();
      double ih = item.icon.getIconHeight();
      boolean noText = tw == 0 && th == 0;
      horizontal: {
        // Position 2 centres narrower text under a wider icon.
        if (item.iconPosition == 2 && iw > tw) {
          x += 0.5 * (iw - tw);
          if (!h) break horizontal;
        }
        // Account for icon in the same line as the first text line.
        if (item.iconPosition == 16) {
          // Position 16 puts the text after the icon, plus the gap.
          x += iw + (noText ? 0 : item.iconGap);
          if (!h) break horizontal;
        }
        if (item.iconPosition == 64) {
          x += Math.max(tw, iw) - tw;
        }
      }

      if (item.iconAlign == 2 && ih > th) {
        y += 0.5 * (ih - th);
        if (!h) {
          offset[0] = x; offset[1] = y;
          return offset;
        }
      }
      // Align 4 with positions 2, 32 or 64 puts the text below the icon and the gap.
      if (item.iconAlign == 4) {
        switch (item.iconPosition) {
        case 2: case 32: case 64:
          y += ih + (noText ? 0 : item.iconGap);
          if (h) break;
          offset[0] = x; offset[1] = y;
          return offset;
        default:
          break;
        }
        if (ih > th) {
          y += ih - th;
        }
      }
    }
    offset[0] = x; offset[1] = y;
    return offset;
  }

  // Configures the shared JLabel of the render context to render the html text.
  JComponent getHtmlComponent(TextElement item) {
    // One label is shared per render context. Every call overwrites the previous item's state.
    JLabel label = RenderContext.get().label;
    configureLabel(label, item);
    return label;
  }

  // Configure the label to render the html text.
  void configureLabel(JLabel label, TextElement item) {
    // Clearing the text first makes the following setText a real change. The HTML view is then
    // rebuilt with the item's font even when the text matches the last item.
    label.setText("");
    label.setFont(item.font);
    label.setText(item.text);
    label.setBackground(item.fillColor);
    label.setForeground(item.foreground);
    // Sizing to the preferred size lets getWidth and getHeight report the content size to
    // measureContent and measure.
    Dimension d = label.getPreferredSize();
    label.setSize(d.width, d.height);
  }

  /**
   * Measures the text and icon of the label in preparation for
   * rendering. The size of the text and icon is determined
   * and used to set the size of the item.
   */
  public void measure(TextElement item, FontRenderContext frc) {
    boolean h = Frame.enabled;
    double textWidth = 0.0;
    double textHeight = 0.0;

    // Get the width and height of the label's textual content alone (no icon included).
    content: {
      if (BasicHTML.isHTMLString(item.text) && TextElement.HTML_ENABLED) {
        item.lines = null;
        // Layout mode 4 leaves lines null and skips measuring. The size then comes from item.width
        // and item.height.
        if (item.getLayoutMode() == 4) break content;
        JComponent html = getHtmlComponent(item);
        textWidth = html.getWidth();
        textHeight = html.getHeight();
        if (!h) break content;
      }
      // Split the text into lines.
      ArrayList<TextLine> lines = new ArrayList<TextLine>(5);
      String rest = item.text;
      int index;
      do {
        index = rest.indexOf("\n");
        if (index < 0) break;
        String line = rest.substring(0, index);
        // An empty line becomes a blank so it keeps a line height.
        if (line.length() == 0) line = " ";   // an empty line is measured as a blank
        lines.add(new TextLine(line, item.font, frc));
        rest = rest.substring(index + 1);
      } while (index >= 0);
      // A trailing newline adds no empty last line: "a\n" gives one line. Empty text gives no
      // lines and a zero size.
      if (rest.length() > 0) {
        // Include the last line.
        lines.add(new TextLine(rest, item.font, frc));
      }
      // Get the dimension that will bound all of the text lines.
      textWidth = textHeight = 0.0;
      // Holds the line count, or the width comparison when the loop ends early.
      int lineCount;
      int i = lines.size() - 1;
      while (true) {
        if (i >= 0) {
          TextLine line = lines.get(i);
          // Widths are compared from the last line up. When the loop ends normally, lineCount is
          // reset to the line count.
          lineCount = line.width > textWidth ? 1 : line.width == textWidth ? 0 : -1;
          if (h) break;
          if (lineCount > 0) textWidth = line.width;
          textHeight += line.ascent + line.descent;
          i--;
          continue;
        }
        lineCount = lines.size();
        break;
      }
      // A single line is stored as a bare TextLine. Zero or several lines are stored as a list.
      if (lineCount == 1) {
        // Reduce the lines to a single TextLine.
        item.lines = lines.get(0);
        if (h) {
          lines.trimToSize();
          item.lines = lines;
        }
      } else {
        lines.trimToSize();
        item.lines = lines;
      }
    }

    // Take into account the icon's width and height.
    boolean noText = textWidth == 0 && textHeight == 0;
    iconSize: {
      if (item.getLayoutMode() != 4 && item.icon != null) {
        // Positions 2, 32 and 64 stack icon and text: width is the larger, height the sum plus
        // gap. Align 2 takes the larger height instead.
        switch (item.iconPosition) {
        case 2: case 32: case 64:
          textWidth = Math.max(textWidth, item.icon.getIconWidth());
          if (item.iconAlign != 2) {
            textHeight += item.icon.getIconHeight() + (noText ? 0 : item.iconGap);
            if (!h) break iconSize;
          }
          textHeight = Math.max(textHeight, item.icon.getIconHeight());
          if (h) break;
          break iconSize;
        default:
          break;
        }
        if (item.iconPosition == 32) {
          textWidth = Math.max(textWidth, item.icon.getIconWidth());
          if (item.iconAlign != 2) {
            textHeight += item.icon.getIconHeight() + (noText ? 0 : item.iconGap);
            if (!h) break iconSize;
          }
          textHeight = Math.max(textHeight, item.icon.getIconHeight());
          if (h) {
            textHeight = Math.max(textHeight, item.icon.getIconHeight());
            textWidth += item.icon.getIconWidth() + (noText ? 0 : item.iconGap);
          }
        } else {
          // Other positions are side by side. Text 50x15, icon 16x16 and gap 4 give 70x16.
          textHeight = Math.max(textHeight, item.icon.getIconHeight());
          textWidth += item.icon.getIconWidth() + (noText ? 0 : item.iconGap);
        }
      }
    }

    // Add in the space the caption occupies to the size of the item.
    Insets margin = null;
    if (item.getLayoutMode() == 4) {
      textWidth = item.width; textHeight = item.height;
      if (h) {
        margin = item.margin == null ? TextElement.DEFAULT_MARGIN : item.margin;
        textWidth += margin.left + margin.right;
        textHeight += margin.top + margin.bottom;
      }
    } else {
      // Margins are added last, around text and icon together.
      margin = item.margin == null ? TextElement.DEFAULT_MARGIN : item.margin;
      textWidth += margin.left + margin.right;
      textHeight += margin.top + margin.bottom;
    }
    // Set the size of the item.
    item.setSize(textWidth, textHeight);
  }

  /**
   * Detects whether the item contains the specified x, y location.
   */
  public boolean contains(TextElement item, double x, double y) {
    return item.getBox().contains(x, y, true);
  }
}
