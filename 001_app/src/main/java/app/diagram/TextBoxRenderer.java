/*
 * Draws, measures and sizes a text element's string inside its margin box using Java2D line
 * breaking. paintText wraps the text to the inner width and treats '\n' as a paragraph break. It
 * aligns each line left, center or right, and when fewer than two line heights remain it draws one
 * last line, with an ellipsis if text is left over. measureWrappedBounds repeats that walk without
 * drawing and collects the union box of the lines, which measureLayout turns into a Bounds for
 * auto-sized items. measure instead resizes the item, either to its unwrapped text or to its text
 * wrapped at the frame width.
 */
package app.diagram;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.HashMap;
import java.util.Map;

import app.geom.Bounds;

/**
 * Declares no fields of its own; getShadowEnabled and translateShadow used below come from
 * BasePainter.
 */
final class TextBoxRenderer extends BasePainter
{
	static final TextBoxRenderer INSTANCE = new TextBoxRenderer();

	/**
	 * Draws item.text into (px, py, pw, ph) shrunk by the margin, using TextElement.DEFAULT_MARGIN
	 * when getMargin returns null. Nothing is drawn for empty text, a null foreground, or a margin
	 * that leaves no positive width or height, and in those cases the graphics state is never
	 * touched.
	 */
	@Override
	public void paintText(TextElement item, Graphics2D g2, double px, double py, double pw, double ph)
	{
		if (item.text.length() > 0 && item.foreground != null)
		{
			Insets insets = item.getMargin();
			if (insets == null)
			{
				insets = TextElement.DEFAULT_MARGIN;
			}

			double left = px + insets.left;
			double top = py + insets.top;
			float posX = (float) left;
			float posY = (float) top;

			// Inner size after the margin; for example pw 100 with left 4 and right 6 leaves 90.
			double width = pw - (insets.left + insets.right);
			double height = ph - (insets.top + insets.bottom);

			if (width <= 0 || height <= 0)
			{
				return;
			}

			Color oldColor = g2.getColor();
			g2.setColor(item.foreground);

			// Starts from the font's own attributes and then pins TextAttribute.FONT to the font
			// itself; the same map feeds the ellipsis layout so it matches the text's font and
			// underline.
			Map<AttributedCharacterIterator.Attribute, Object> map = new HashMap<>(item.font.getAttributes());
			map.put(TextAttribute.FONT, item.font);

			if (item.underlined)
			{
				map.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
			}

			Shape oldClip = g2.getClip();
			// Graphics2D.clip intersects with the current clip, so glyphs stay inside both the
			// inner box and the caller's region until oldClip is put back.
			g2.clip(new Rectangle2D.Double(left, top, width, height));

			LineBreakMeasurer measurer = new LineBreakMeasurer(new AttributedString(item.text, map).getIterator(),
				g2.getFontRenderContext());
			// Every early return below sits inside this try, so the finally block still restores
			// the clip and color.
			try
			{
				TextLayout layout;

				// x is an offset from posX in most branches; y is the running vertical position,
				// starting at the top inner edge.
				float x = 0;
				float y = posY;

				// Finds the end of the current paragraph
				int nextLine = item.text.indexOf('\n');
				if (nextLine == -1)
				{
					nextLine = item.text.length();
				}

				// Height of one line, used to decide when to
				// show "..." at the end of the last line
				int minHeight = g2.getFontMetrics(item.font).getHeight() - 1;

				// horizontalAlign 2 means right and 1 means center; any other value aligns left,
				// except that a right-to-left layout is placed at the right edge unless centered.
				boolean alignRight = (item.horizontalAlign == 2);
				boolean alignCenter = (item.horizontalAlign == 1);
				// Skips leading empty lines and
				// advances the y coordinate
				while (nextLine <= measurer.getPosition() && measurer.getPosition() < item.text.length())
				{
					// Lays out only the newline character itself (limit nextLine + 1), so a blank
					// line still advances y by a full line height.
					layout = measurer.nextLayout(100.0f, nextLine + 1, false);
					y += layout.getAscent() + layout.getLeading() + layout.getDescent();

					nextLine = item.text.indexOf('\n', nextLine + 1);

					if (nextLine == -1)
					{
						nextLine = item.text.length();
					}
				}

				// Lays out the text line by line
				while (measurer.getPosition() < item.text.length())
				{
					// Checks if there is an extra vertical space
					// for one line below. If not, then we show
					// a "..." instead of the next one
					if (top + height < y + 2 * minHeight)
					{
						// Add "..." to end of line
						TextLayout ellipsis = new TextLayout("\u2026", map, g2.getFontRenderContext());
						// Reached when the bottom edge top + height lies less than two line
						// heights below y; e.g. top 10, height 40 and minHeight 15 trigger it at y
						// 25 (25 + 30 > 50) but not at y 10.
						float w = ellipsis.getAdvance();

						// Checks if the rest of the text fits on one line
						int offset = measurer.nextOffset((float) width, nextLine, false);

						// nextOffset only peeks without moving the measurer; since the limit is
						// nextLine, reaching the text end means no '\n' remains and the rest fits
						// within width, so no ellipsis is needed.
						if (offset >= item.text.length())
						{
							layout = measurer.nextLayout((float) width);
							if (layout == null)
							{
								return;
							}
							y += layout.getAscent();

							// Alignment example: width 100 and advance 60 put the line at posX +
							// 20 centered, posX + 40 right-aligned, and posX left-aligned.
							x = posX + (alignCenter ? ((float) width - layout.getAdvance()) * 0.5f
								: (layout.isLeftToRight() && !alignRight) ? 0 : (float) width - layout.getAdvance());

							layout.draw(g2, x, y);
						}
						else
						{
							// Leaves space for "..."
							if (width > w)
							{
								// Wraps to the width minus the ellipsis, so that if text is left
								// over the ellipsis still fits on the same line.
								layout = measurer.nextLayout((float) width - w, nextLine, false);

								// Once the measurer stands at the paragraph break, nextLine moves
								// on to the following '\n' or the text end, so the next layout may
								// start past that break; every wrapping loop in this document
								// repeats this step.
								if (measurer.getPosition() == nextLine)
								{
									nextLine = item.text.indexOf('\n', nextLine + 1);
									if (nextLine == -1)
									{
										nextLine = item.text.length();
									}
								}

								if (layout == null)
								{
									return;
								}
								y += layout.getAscent();

								// Text remains after this line, so the
								// ellipsis is drawn behind it
								if (measurer.getPosition() < item.text.length())
								{
									// Line and ellipsis are aligned as one unit: width 100, layout
									// advance 70 and ellipsis 10 give w 80, so a centered line
									// starts at 10 and its ellipsis at 80.
									w = layout.getAdvance() + ellipsis.getAdvance();

									x = alignCenter ? ((float) width - w) * 0.5f
										: (layout.isLeftToRight() && !alignRight) ? 0 : (float) width - w;

									layout.draw(g2, posX + x, y);
									ellipsis.draw(g2, posX + (x + layout.getAdvance()), y);
								}
								else
								{
									x = alignCenter ? ((float) width - layout.getAdvance()) * 0.5f
										: (layout.isLeftToRight() && !alignRight) ? 0 : (float) width - layout.getAdvance();

									layout.draw(g2, posX + x, y);
								}
							}
							else
							{
								// Worst case, we have little space left
								y += ellipsis.getAscent();

								// Only the ellipsis is shown when the inner width is no wider than
								// the ellipsis itself.
								x = alignCenter ? ((float) width - ellipsis.getAdvance()) * 0.5f
									: (ellipsis.isLeftToRight() && !alignRight) ? 0 : (float) width - ellipsis.getAdvance();

								ellipsis.draw(g2, posX + x, y);
							}
						}

						// The ellipsis branch always ends the loop, so any text after this line is
						// not drawn.
						break;
					}
					else
					{
						nextLayout: // Draws text line by line
						{
							// Normal line: wraps at width but never past the current paragraph
							// break; with requireNextWord false a word wider than the box is split
							// instead of yielding no layout.
							layout = measurer.nextLayout((float) width, nextLine, false);
							if (layout == null)
							{
								return;
							}

							if (measurer.getPosition() == nextLine)
							{
								nextLine = item.text.indexOf('\n', nextLine + 1);
								if (nextLine == -1)
								{
									nextLine = item.text.length();
								}
							}

							// y moves to this line's baseline for drawing and then past its
							// descent and leading, so the next ellipsis check sees the top of the
							// following line.
							y += layout.getAscent();

							x = alignCenter ? ((float) width - layout.getAdvance()) * 0.5f
								: (layout.isLeftToRight() && !alignRight) ? 0 : (float) width - layout.getAdvance();

							float dy = layout.getDescent() + layout.getLeading();
							layout.draw(g2, posX + x, y);
							y += dy;
						}
					}
				}
			}
			finally
			{
				g2.setClip(oldClip);
				g2.setColor(oldColor);
			}
		}
	}

	/**
	 * Measuring counterpart of paintText at origin 0,0 that returns {minX, minY, maxX, maxY} of
	 * the laid-out lines, or null when the text is empty, the foreground is null, the margin
	 * leaves no room, or no line is produced. Unlike paintText, the attribute map holds only the
	 * font and underline.
	 */
	private double[] measureWrappedBounds(TextElement item, FontRenderContext ctx2, double width, double height)
	{
		double[] bounds = null;

		if (item.text.length() > 0 && item.foreground != null)
		{
			Insets insets = item.getMargin();
			if (insets == null)
			{
				insets = TextElement.DEFAULT_MARGIN;
			}

			float x = 0;

			// posX and posY begin at the margin offsets, so the box is in item coordinates; posY
			// tracks each line's top rather than its baseline.
			float posX = 0 + insets.left;
			float posY = 0 + insets.top;

			width -= (insets.left + insets.right);
			height -= (insets.top + insets.bottom);

			if (width <= 0 || height <= 0)
			{
				return bounds;
			}

			Map<AttributedCharacterIterator.Attribute, Object> map = new HashMap<AttributedCharacterIterator.Attribute, Object>();
			map.put(TextAttribute.FONT, item.font);

			if (item.underlined)
			{
				map.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
			}

			LineBreakMeasurer measurer = new LineBreakMeasurer(new AttributedString(item.text, map).getIterator(),
				ctx2);

			TextLayout layout;

			// Finds the end of the current paragraph
			int nextLine = item.text.indexOf('\n');
			if (nextLine == -1)
			{
				nextLine = item.text.length();
			}

			// Height of one line, used to decide when to
			// show "..." at the end of the last line
			int minHeight = (int) Math.rint(item.font.getLineMetrics(item.text, ctx2).getHeight()) - 3;

			boolean alignRight = (item.horizontalAlign == 2);
			boolean alignCenter = (item.horizontalAlign == 1);
			// Skips leading empty lines and
			// advances the y coordinate
			while (nextLine <= measurer.getPosition() && measurer.getPosition() < item.text.length())
			{
				layout = measurer.nextLayout(100.0f, nextLine + 1, false);
				posY += layout.getAscent() + layout.getLeading() + layout.getDescent();

				nextLine = item.text.indexOf('\n', nextLine + 1);

				if (nextLine == -1)
				{
					nextLine = item.text.length();
				}
			}

			// Lays out the text line by line
			while (measurer.getPosition() < item.text.length())
			{
				// Checks if there is an extra vertical space
				// for one line below. If not, then we show
				// a "..." instead of the next one
				if (height < posY + 2 * minHeight)
				{
					// Add "..." to end of line
					TextLayout ellipsis = new TextLayout("\u2026", map, ctx2);
					// Threshold example: height 60, minHeight 14 and posY 40 give 40 + 28 > 60, so
					// this is the last line measured.
					float w = ellipsis.getAdvance();

					// Checks if the rest of the text fits on one line
					int offset = measurer.nextOffset((float) width, nextLine, false);

					if (offset >= item.text.length())
					{
						layout = measurer.nextLayout((float) width);
						if (layout == null)
						{
							return bounds;
						}

						x = alignCenter ? ((float) width - layout.getAdvance()) * 0.5f
							: (layout.isLeftToRight() && !alignRight) ? 0 : (float) width - layout.getAdvance();

						// The first measured line creates the array and later lines widen it with
						// min and max, so the result is the union of all line boxes.
						if (bounds != null)
						{
							bounds[0] = Math.min(bounds[0], posX + x);
							bounds[1] = Math.min(bounds[1], posY);
							bounds[2] = Math.max(bounds[2], posX + x + layout.getAdvance());
							bounds[3] = Math.max(bounds[3], posY + layout.getAscent() + layout.getDescent());
						}
						else
						{
							bounds = new double[] { posX + x, posY, posX + x + layout.getAdvance(),
								posY + layout.getAscent() + layout.getDescent() };
						}
					}
					else
					{
						// Leaves space for "..."
						if (width > w)
						{
							layout = measurer.nextLayout((float) width - w, nextLine, false);

							if (measurer.getPosition() == nextLine)
							{
								nextLine = item.text.indexOf('\n', nextLine + 1);
								if (nextLine == -1)
								{
									nextLine = item.text.length();
								}
							}

							if (layout != null)
							{
								// Text remains after this line, so the
								// ellipsis is measured behind it
								if (measurer.getPosition() < item.text.length())
								{
									w = layout.getAdvance() + ellipsis.getAdvance();

									x = alignCenter ? ((float) width - w) * 0.5f
										: (layout.isLeftToRight() && !alignRight) ? 0 : (float) width - w;

									if (bounds != null)
									{
										bounds[0] = Math.min(bounds[0], posX + x);
										bounds[1] = Math.min(bounds[1], posY);
										// The right edge includes the ellipsis, matching what
										// paintText draws for this case.
										bounds[2] = Math.max(bounds[2], posX + x + w);
										bounds[3] = Math.max(bounds[3],
											posY + layout.getAscent() + layout.getDescent());
									}
									else
									{
										bounds = new double[] { posX + x, posY, posX + x + w,
											posY + layout.getAscent() + layout.getDescent() };
									}
								}
								else
								{
									x = alignCenter ? ((float) width - layout.getAdvance()) * 0.5f
										: (layout.isLeftToRight() && !alignRight) ? 0 : (float) width - layout.getAdvance();

									if (bounds != null)
									{
										bounds[0] = Math.min(bounds[0], posX + x);
										bounds[1] = Math.min(bounds[1], posY);
										bounds[2] = Math.max(bounds[2], posX + x + layout.getAdvance());
										bounds[3] = Math.max(bounds[3],
											posY + layout.getAscent() + layout.getDescent());
									}
									else
									{
										bounds = new double[] { posX + x, posY, posX + x + layout.getAdvance(),
											posY + layout.getAscent() + layout.getDescent() };
									}
								}
							}
							else
							{
								x = alignCenter ? ((float) width - ellipsis.getAdvance()) * 0.5f
									: (ellipsis.isLeftToRight() && !alignRight) ? 0 : (float) width - ellipsis.getAdvance();

								if (bounds != null)
								{
									bounds[0] = Math.min(bounds[0], posX + x);
									bounds[1] = Math.min(bounds[1], posY);
									bounds[2] = Math.max(bounds[2], posX + x + ellipsis.getAdvance());
									bounds[3] = Math.max(bounds[3], posY + layout.getAscent() + layout.getDescent());
								}
								else
								{
									bounds = new double[] { posX + x, posY, posX + x + ellipsis.getAdvance(),
										posY + layout.getAscent() + layout.getDescent() };
								}
							}
						}
						else
						{
							// Worst case, we have little space left
							x = alignCenter ? ((float) width - ellipsis.getAdvance()) * 0.5f
								: (ellipsis.isLeftToRight() && !alignRight) ? 0 : (float) width - ellipsis.getAdvance();

							if (bounds != null)
							{
								bounds[0] = Math.min(bounds[0], posX + x);
								bounds[1] = Math.min(bounds[1], posY);
								bounds[2] = Math.max(bounds[2], posX + x + ellipsis.getAdvance());
								bounds[3] = Math.max(bounds[3], posY + ellipsis.getAscent() + ellipsis.getDescent());
							}
							else
							{
								bounds = new double[] { posX + x, posY, posX + x + ellipsis.getAdvance(),
									posY + ellipsis.getAscent() + ellipsis.getDescent() };
							}
						}
					}

					// As in paintText, measuring stops after the ellipsis line.
					break;
				}
				else
				{
					nextLayout: // Measures text line by line
					{
						layout = measurer.nextLayout((float) width, nextLine, false);
						if (layout == null)
						{
							return bounds;
						}

						if (measurer.getPosition() == nextLine)
						{
							nextLine = item.text.indexOf('\n', nextLine + 1);
							if (nextLine == -1)
							{
								nextLine = item.text.length();
							}
						}

						x = alignCenter ? ((float) width - layout.getAdvance()) * 0.5f
							: (layout.isLeftToRight() && !alignRight) ? 0 : (float) width - layout.getAdvance();

						float dy = layout.getAscent() + layout.getDescent() + layout.getLeading();
						if (bounds != null)
						{
							bounds[0] = Math.min(bounds[0], posX + x);
							bounds[1] = Math.min(bounds[1], posY);
							bounds[2] = Math.max(bounds[2], posX + x + layout.getAdvance());
							bounds[3] = Math.max(bounds[3], posY + layout.getAscent() + layout.getDescent());
						}
						else
						{
							bounds = new double[] { posX + x, posY, posX + x + layout.getAdvance(),
								posY + layout.getAscent() + layout.getDescent() };
						}

						posY += dy;
					}
				}
			}
		}

		return bounds;
	}

	/**
	 * Returns measureLayout's result, passed through translateShadow when getShadowEnabled is
	 * true.
	 */
	@Override
	public Bounds layoutBounds(TextElement item)
	{
		if (getShadowEnabled())
		{
			return translateShadow(item, this.measureLayout(item));
		}

		return this.measureLayout(item);
	}

	/**
	 * Only auto-sized items are measured, with the render context rotated by item.rotation degrees
	 * when that is non-zero.
	 */
	private Bounds measureLayout(TextElement item)
	{
		double width = item.width;
		double height = item.height;

		double[] bounds = null;
		if (item.autoSize)
		{
			FontRenderContext ctx = TextElement.defaultRenderContext();
			FontRenderContext ctx2 = ctx;

			if (item.rotation != 0)
			{
				AffineTransform transform = ctx.getTransform();
				transform.rotate(Math.toRadians(item.rotation));
				ctx2 = new FontRenderContext(transform, ctx.isAntiAliased(), ctx.usesFractionalMetrics());
			}

			bounds = measureWrappedBounds(item, ctx2, width, height);
		}

		// Reached when autoSize is false or measuring produced no line; the result is a zero-size
		// box at the left inset with y equal to the top inset minus item.height.
		if (bounds == null)
		{
			Insets insets = item.getMargin();
			if (insets == null)
			{
				insets = TextElement.DEFAULT_MARGIN;
			}

			return new Bounds(insets.left, insets.top - height, 0, 0);
		}

		// The result's y is the bottom edge minus item.height. Example: bounds {2, 3, 50, 20} with
		// ascent 12 gives (2, 8, 48, 17).
		return new Bounds(bounds[0], bounds[1] + (bounds[3] - bounds[1]) - height, bounds[2] - bounds[0],
			bounds[3] - bounds[1]);
	}

	/**
	 * A zero-size box at (0, -item.height), passed through translateShadow when shadows are
	 * enabled; the text is never measured here.
	 */
	@Override
	public Bounds getIconBounds(TextElement item)
	{
		if (getShadowEnabled())
		{
			return translateShadow(item, getEmptyBounds(item));
		}

		return getEmptyBounds(item);
	}

	private Bounds getEmptyBounds(TextElement item)
	{
		return new Bounds(0, -item.height, 0, 0);
	}

	/**
	 * Resizes the item by getLayoutMode: 0 and 2 fit the unwrapped text, 1 wraps at the frame
	 * width, and any other mode leaves the size unchanged, as does empty text.
	 */
	@Override
	public void measure(TextElement item, FontRenderContext ctx)
	{
		switch (item.getLayoutMode())
		{
			default:
				return;

			// Sizes the item to the unwrapped text
			case 0:
			case 2:
				Map<AttributedCharacterIterator.Attribute, Object> map = new HashMap<AttributedCharacterIterator.Attribute, Object>();
				map.put(TextAttribute.FONT, item.font);

				if (item.underlined)
				{
					map.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
				}

				if (item.text.length() > 0)
				{
					AttributedCharacterIterator paragraph = new AttributedString(item.text, map).getIterator();
					// A single TextLayout for the whole string, with no LineBreakMeasurer, so
					// nothing is wrapped.
					TextLayout layout = new TextLayout(paragraph, ctx);

					layout.getAdvance();
					Insets insets = item.getMargin();
					if (insets == null)
					{
						insets = TextElement.DEFAULT_MARGIN;
					}

					// Example: advance 80, insets 2 on every side and ascent 12, descent 3,
					// leading 1 give a size of 87 by 23; the 3 is a fixed extra on both axes.
					item.setSize(
						layout.getAdvance() + insets.left + insets.right + 3, 3 + insets.top + insets.bottom
							+ layout.getAscent() + layout.getDescent() + layout.getLeading());
				}
				return;

			// Wraps the text to the configured maximum width
			case 1:
				if (item.text.length() > 0)
				{
					Insets insets = item.getMargin();
					if (insets == null)
					{
						insets = TextElement.DEFAULT_MARGIN;
					}

					// The wrapping width comes from getFrame on the item viewed as a
					// ParentProvider; with no frame the size stays unchanged.
					Frame config = ((ParentProvider) item).getFrame();
					if (config == null)
					{
						return;
					}

					double py = 0.0;
					double pw = config.getWidth();
					// Height is unbounded, so unlike paintText no ellipsis line is chosen and
					// every line is counted.
					double ph = Double.MAX_VALUE;

					float posY = (float) py + insets.top;

					double width = pw - (insets.left + insets.right);

					if (width <= 0 || ph <= 0)
					{
						return;
					}

					Map<AttributedCharacterIterator.Attribute, Object> map2 = new HashMap<>();
					map2.put(TextAttribute.FONT, item.font);

					if (item.underlined)
					{
						map2.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
					}

					LineBreakMeasurer measurer = new LineBreakMeasurer(new AttributedString(item.text, map2)
						.getIterator(), ctx);

					int nextLine = item.text.indexOf('\n');
					if (nextLine == -1)
					{
						nextLine = item.text.length();
					}

					TextLayout layout;
					// Same skipping of leading blank lines as in paintText.
					while (nextLine <= measurer.getPosition() && measurer.getPosition() < item.text.length())
					{
						layout = measurer.nextLayout(100.0f, nextLine + 1, false);
						posY += layout.getAscent() + layout.getLeading() + layout.getDescent();

						nextLine = item.text.indexOf('\n', nextLine + 1);
						if (nextLine == -1)
						{
							nextLine = item.text.length();
						}
					}

					while (measurer.getPosition() < item.text.length())
					{
						layout = measurer.nextLayout((float) width, nextLine, false);
						if (layout == null)
						{
							return;
						}

						if (measurer.getPosition() == nextLine)
						{
							nextLine = item.text.indexOf('\n', nextLine + 1);
							if (nextLine == -1)
							{
								nextLine = item.text.length();
							}
						}

						// Each line adds its full height; e.g. a top inset of 2 and two lines of
						// 16 end posY at 34, and with a bottom inset of 2 the item height becomes
						// 34 + 2 + 2 = 38.
						float dy = layout.getAscent() + layout.getDescent() + layout.getLeading();
						posY += dy;
					}

					// The width set here is the wrapping width plus the insets.
					item.setSize(pw, posY + 2f + insets.bottom);
				}

				return;
		}
	}
}
