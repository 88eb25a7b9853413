/*
 * Declares an empty package-private class with no fields and only a no-argument constructor.
 */
package app.layout.pathing;

class EmptyMarker {
    EmptyMarker() {
    }
}
