package app.hierarchy.tree;

/**
 * A path entry of the hierarchy; ProxyEntry forwards to one.
 */
interface Path extends PathView {
}
