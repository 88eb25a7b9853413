/*
 * Public class with no fields or methods, holding no state.
 */
package app.diagram;

public class EmptyMarker {
}
