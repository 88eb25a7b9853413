/*
 * Writes an EdgeReference as sourcePath and targetPath strings plus a representative int. The int
 * is left out when negative, which the reader then reads as -1.
 */
package graphml.io;

import java.io.IOException;

public class EdgeReferenceWriter implements GraphmlWriter {

  private EdgeWriter edgeWriter;

  public EdgeReferenceWriter(EdgeWriter edges) {
    edgeWriter = edges;
  }

  public void write(Object x, XmlWriter writer) throws IOException {
    EdgeReference e = (EdgeReference)x;
    writer.writeString("sourcePath", e.getSourcePath());
    writer.writeString("targetPath", e.getTargetPath());
    if (e.getRepresentative() >= 0)
      writer.writeInt("representative", e.getRepresentative());
  }

}
