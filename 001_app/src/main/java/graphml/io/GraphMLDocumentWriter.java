/*
 * Writes two header properties, a creator name and the running version, then hands the object to
 * an optional delegate serializer inside a nested graph element; with no delegate, only the two
 * header lines are written.
 */
package graphml.io;

import app.util.Version;

import java.io.IOException;

public class GraphMLDocumentWriter implements GraphmlWriter {
	private GraphmlWriter serializer;
	
	public GraphMLDocumentWriter() {
		this(null);
	}
	
	public GraphMLDocumentWriter(GraphmlWriter serializer) {
		this.serializer = serializer;
	}

	public void write(Object o, XmlWriter w) throws IOException {
		w.writeString("Creator", "yFiles");
        w.writeString("Version", Version.get());
        if (serializer != null) {
        	w.beginElement("graph");
        	serializer.write(o, w);
        	w.endElement();
        }
	}

	public GraphmlWriter getSerializer() {
		return serializer;
	}

	public void setSerializer(GraphmlWriter serializer) {
		this.serializer = serializer;
	}
}
