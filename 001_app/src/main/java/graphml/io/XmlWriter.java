/*
 * Produces an indented, bracket-nested text format: each property is one line with a tab-indented
 * name, a tab and a value, and each element is its name followed by an opening bracket, its
 * contents one tab deeper, and a closing bracket. The depth counter is the only nesting state, so
 * every beginElement must be matched by an endElement in order. The typed write methods all funnel
 * into writeProperty, and strings are quoted and escaped by escapeValue.
 */
package graphml.io;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Iterator;

/**
 * Writes indented key/value lines and nested elements enclosed in brackets.
 */
public class XmlWriter {
	/**
	 * Nesting level; also the number of tabs written before each line.
	 */
	private int depth;
	private Writer writer;
	private StringBuffer indent = new StringBuffer(100);
	private String lineSeparator;

	public XmlWriter(Writer writer) {
		indent.append("\t\t\t\t");
		depth = 0;
		this.writer = writer;
		lineSeparator = System.getProperty("line.separator");
	}

	protected void writeIndent() throws IOException {
		int desire = getDepth();
		while (indent.length() < desire) indent.append(indent.toString());
		writer.write(indent.toString(), 0, desire);
	}

	public void beginElement(String name) throws IOException {
		writeIndent();
		writer.write(name);
		writer.write(lineSeparator);
		// The bracket shares the name's indentation because depth rises only afterwards.
		writeIndent();
		writer.write("[" + lineSeparator);
		depth++;
	}

	protected void writeProperty(String name, String property) throws IOException {
		writeIndent();
		writer.write(name);
		writer.write('\t');
		writer.write(property);
		writer.write(lineSeparator);
	}

	public void writeDouble(String name, double value) throws IOException {
		// Infinite and NaN values are written as 0, so the line always holds a finite number.
		if (Double.isInfinite(value) || Double.isNaN(value)) writeProperty(name, "0");
		else writeProperty(name, Double.toString(value));
	}

	public void writeInt(String name, int value) throws IOException {
		writeProperty(name, Integer.toString(value));
	}

	public void writeNumber(String name, Number value) throws IOException {
		if (Double.isInfinite(value.doubleValue()) || Double.isNaN(value.doubleValue()))
			writeProperty(name, "0");
		else writeProperty(name, value.toString());
	}

	public void writeBoolean(String name, boolean value) throws IOException {
		writeProperty(name, value ? "1" : "0");
	}

	public void writeString(String name, String value) throws IOException {
		writeProperty(name, escapeValue(value));
	}

	/**
	 * Double is tested before Number, so other Number types such as Long or Byte go through
	 * writeDouble, e.g. a Byte 3 becomes 3.0; a null object is written as the quoted string null.
	 */
	public void writeObject(String name, Object object) throws IOException {
		if (object != null) {
			if (object instanceof Double) {
				writeDouble(name, ((Double) object).doubleValue());
			} else if (object instanceof Integer) {
				writeInt(name, ((Integer) object).intValue());
			} else if (object instanceof Number) {
				writeDouble(name, ((Number) object).doubleValue());
			} else if (object instanceof Collection) {
				writeList(name, "item", (Collection) object);
			} else {
				writeString(name, object.toString());
			}
		} else {
			writeString(name, "null");
		}
	}

	public void writeList(String name, String itemName, Collection list)
			throws IOException {
		beginElement(name);
		for (Iterator elements = list.iterator(); elements.hasNext();)
			writeObject(itemName, elements.next());
		endElement();
	}

	/**
	 * Quotes the given string, writing non-ASCII characters, '&' and '"' as
	 * character entities.
	 */
	protected String escapeValue(String str) {
		char c = 0;
		for (int i = 0; i < str.length(); i++) {
			c = str.charAt(i);
			if (c > 0x7F || c == '&' || c == '"') {
				c = 1;
				break;
			}
		}
		if (c == 0) return ('"' + str + '"');

		StringBuffer buf = new StringBuffer(str.length() + 9);
		buf.append('"');
		for (int i = 0; i < str.length(); i++) {
			c = str.charAt(i);
			// Example: 'é' (0xE9) becomes "&#xe9;", and a & b becomes "a &amp; b" inside the
			// quotes.
			if (c > 0x7F) {
				buf.append("&#x").append(Integer.toHexString(c)).append(';');
				continue;
			}
			switch (c) {
			case '&':
				buf.append("&amp;");
				break;
			case '"':
				buf.append("&quot;");
				break;
			default:
				buf.append(c);
			}
		}
		buf.append('"');
		return buf.toString();
	}

	public void endElement() throws IOException {
		// Depth drops before indenting so the closing bracket lines up with its opening one.
		depth--;
		writeIndent();
		writer.write("]" + lineSeparator);
	}

	public int getDepth() {
		return depth;
	}
}
