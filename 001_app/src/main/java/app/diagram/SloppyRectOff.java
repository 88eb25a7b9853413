/*
 * Marker object whose only behavior is a fixed descriptive string form.
 */
package app.diagram;

final class SloppyRectOff {

    public String toString() { return "sloppy rect painting off"; }
    
}
