/*
 * Immutable wrapper whose string form is the text it was built with.
 */
package app.diagram;

final class Label {

    private final String text;
    
    Label(String text) {
        this.text = text;
    }

    public String toString() { return text; }
    
}
