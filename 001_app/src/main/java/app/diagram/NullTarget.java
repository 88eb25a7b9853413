/*
 * Empty class; its instances carry no state, only identity.
 */
package app.diagram;

class NullTarget {
}
