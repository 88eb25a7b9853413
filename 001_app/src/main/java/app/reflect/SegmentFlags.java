package app.reflect;

/**
 * Values stored per edge.
 */
public class SegmentFlags extends IntMap {
}
