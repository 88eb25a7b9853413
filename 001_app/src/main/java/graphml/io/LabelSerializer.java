/*
 * Writes a text label's properties as name/value lines, leaving out many values that equal their
 * defaults, so a reader must supply those defaults. Labels with null or empty text produce no
 * output. The static helpers turn font style and alignment codes into the words written.
 */
package graphml.io;

import app.diagram.TextElement;
import app.io.ColorCodec;
import app.util.Log;
import app.util.Serializers;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;

public class LabelSerializer implements GraphmlWriter {

	public void write(Object o, XmlWriter w) throws IOException {
		TextElement label = (TextElement) o;

		if (label.getText() == null) return;
		else if (label.getText().equals("")) return;

		w.writeString("text", label.getText());
		if (label.getOutline() != null) w.writeString("outline", ColorCodec.encode(label.getOutline()));
		if (label.getFill() != null) w.writeString("fill", ColorCodec.encode(label.getFill()));
		// Black is treated as the default color and left out, as is a null color.
		if (label.getColor() != null && !label.getColor().equals(Color.black))
			w.writeString("color", ColorCodec.encode(label.getColor()));

		w.writeDouble("fontSize", label.getFontSize());
		if (label.getFontStyle() != Font.PLAIN)
			w.writeString("fontStyle", fontStyleName(label.getFontStyle()));
		w.writeString("fontName", label.getFontName());

		// Alignment 1 maps to center in alignmentName and is the value omitted here.
		if (label.getAlignment() != 1)
			w.writeString("alignment", alignmentName(label.getAlignment()));

		if (label.getRotationAngle() != 0.0d) w.writeDouble("rotationAngle", label.getRotationAngle());

		if (label.getConfiguration() != null && !"default".equals(label.getConfiguration()))
			w.writeString("configuration", label.getConfiguration());

		// Content size is written whenever any configuration is set, even "default", or when the
		// auto-size policy is 4, which autoSizePolicyName writes as none.
		if (label.getConfiguration() != null
				|| label.getAutoSizePolicy() == 4) {
			w.writeInt("contentWidth", label.getContentWidth());
			w.writeInt("contentHeight", label.getContentHeight());

		}

		if (label.getAutoSizePolicy() != 0)
			w.writeString("autoSizePolicy", NodeRealizerSerializer.autoSizePolicyName(label.getAutoSizePolicy()));

		Object userdata = label.getUserData();

		if (userdata != null) {

			// The value is serialized before either line is written, so a serializer failure
			// leaves out both lines; any exception in this block, including a write failure, is
			// logged rather than thrown.
			try {

				String str = Serializers.getSerializer().serialize(userdata, userdata.getClass());
				w.writeString("userdataclass", encodeString(userdata
						.getClass().getName()));
				w.writeString("userdata", str);

			} catch (Exception ex) {
				Log.print("Could not write userdata " + userdata + " " + ex);
			}
		}

		if (label.isUnderlineText()) w.writeBoolean("underlineText", true);

		if (!label.isVisible()) w.writeBoolean("visible", false);
	}

	protected String encodeString(String value) {
		return StringEncoder.encode(value);
	}

	public static String fontStyleName(int style) {
		switch (style) {
		case Font.PLAIN:
			return "plain";
		case Font.BOLD:
			return "bold";
		case Font.ITALIC:
			return "italic";
		case Font.BOLD | Font.ITALIC:
			return "bolditalic";
		}
		return "plain"; // unknown font style
	}

	public static String alignmentName(byte alignment) {
		switch (alignment) {
		case 0:
			return "left";
		case 2:
			return "right";
		case 1:
		// Any code other than 0 or 2 falls back to center.
		default:
			return "center";
		}
	}
}
