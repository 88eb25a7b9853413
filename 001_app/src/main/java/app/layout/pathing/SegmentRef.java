package app.layout.pathing;

/**
 * A segment of a path, as a layout visitor gets it. It has no members its callers read.
 */
final class SegmentRef {
    SegmentRef() {
    }
}
