/*
 * Declares callbacks that receive a key, a start marker, string attributes and numeric attributes
 * by id.
 */
package graphml.io;

public interface AttributeSink {

  public void writeKey(String s);

  public void writeStart(String s);

  public void writeAttribute(String s1, String s2);

  public void writeNumberAttribute(String id, Number value);
}
