package app.hierarchy.tree;

/**
 * Passed to the package's constructors that only this package may call.
 */
final class AccessToken {
}
