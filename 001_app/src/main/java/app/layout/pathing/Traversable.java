package app.layout.pathing;

/**
 * Something a path layout walks; its visitors extend it. It has no members of its own.
 */
interface Traversable {
}
