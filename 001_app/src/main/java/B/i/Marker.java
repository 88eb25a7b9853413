/*
 * Declares an empty package-private class with no fields or methods.
 */
package B.i;

class Marker {
}
