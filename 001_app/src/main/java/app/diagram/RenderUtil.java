package app.diagram;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps which trackers follow which realizers while animations move them.
 */
final class RenderUtil {
    private static final Map<Frame, List<SegmentTracker>> trackers = new WeakHashMap<>();

    private RenderUtil() {
    }

    static synchronized void register(Frame realizer, SegmentTracker tracker) {
        trackers.computeIfAbsent(realizer, k -> new ArrayList<>()).add(tracker);
    }

    static synchronized void unregister(Frame realizer, SegmentTracker tracker) {
        List<SegmentTracker> list = trackers.get(realizer);
        if (list != null && list.remove(tracker) && list.isEmpty()) {
            trackers.remove(realizer);
        }
    }
}
