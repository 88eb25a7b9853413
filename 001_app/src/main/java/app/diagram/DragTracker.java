/*
 * Tracks one drag edit of a realized element. onAdd records where the gesture began, the element's
 * bounds and center, and its starting sample, and may begin a probe's handler. While dragging,
 * onRemove picks a snap candidate, either from the edge shape's midpoint or from the router's
 * candidate connections. It then keeps the snapped sample or reroutes the bounds onto the anchor,
 * ends any pending handler and stores the result on the surface. onUpdate and onClear discard the
 * gesture state, and static accessors give package classes read access to the fields.
 */
package app.diagram;

import app.reflect.CandidateIterator;
import app.reflect.CandidateList;
import app.reflect.CandidateSet;
import app.geom.Bounds;
import app.geom.Point;
import app.geom.Segment;
import graph.layout.Connection;
import graph.layout.Request;

class DragTracker
    implements EditListener
{

    DragTracker(Router router)
    {
        context = router;
    }

    public void onAdd(EditEvent event)
    {
        startX = event.getX();
        startY = event.getY();
        RealizedElement surface = (RealizedElement)event.getSurface();
        currentState = surface.getBounds();
        bounds = currentState.getCenter();
        Object attached = surface.getAttachedObject();
        // Falls back to the router's default sample when the surface carries no Sample, so the
        // gesture always starts from some sample.
        Sample sample = (Sample)(attached instanceof Sample ? attached : context.getDefaultSample());
        startSample = sample;
        // resultSample starts equal to startSample until onRemove overwrites it.
        resultSample = sample;
        Probe probe = event.getProbe();
        if(probe.isAttached())
        {
            // An attached probe supplies a handler that is begun twice, first with the probe's
            // sample and then with the press point and surface; onRemove ends it.
            pendingHandler = probe.getHandler();
            pendingHandler.begin(probe.sample);
            pendingHandler.begin(new Point(startX, startY), (RealizedElement)event.getSurface());
            if(!Frame.enabled)
                return;
        }
        pendingHandler = null;
    }

    public void onUpdate(EditEvent event)
    {
        // A mid-gesture update drops all tracked state, including a pending handler, without
        // calling end on it.
        reset();
    }

    public void onRemove(EditEvent event)
    {
        boolean flag = Frame.enabled;
        DragContext ctx = new DragContext(this, event);
        // Snapping and rerouting happen only while dragging; otherwise control goes straight to
        // ending the handler and storing the current sample.
        if(event.isDragging())
        {
            Candidate candidate;
            // A complete set whose edge has a count of exactly one snaps to the shape midpoint;
            // every other case searches the router's candidate connections.
            if(hasSingleCandidate(((RealizedElement)event.getSurface()).getCandidates()))
                candidate = findDirect(ctx);
            else
                candidate = findRouted(ctx);
            CandidateList list = new CandidateList();
            if(candidate == null)
            {
                ctx.clearCandidate();
                if(flag)
                {
                    list.add(candidate);
                    ctx.currentState = candidate.getOwner();
                }
            } else
            {
                list.add(candidate);
                ctx.currentState = candidate.getOwner();
            }
            Point anchor = ctx.findAnchor(list);
            Bounds current = ctx.getBounds();
            double scale = ctx.getScale();
            // The tolerance shrinks as the view zooms in: at scale 0.5 it stays 0.1, while at
            // scale 2 it becomes 0.05.
            double tolerance = scale < 1.0D ? 0.1D : 0.10000000000000001D / scale;
            // If the bounds already sit within tolerance of the anchor, the chosen sample is
            // applied as is and no reroute is made.
            if(!(Point.distance(current.getCenter(), anchor) > tolerance))
            {
                resultSample = ctx.currentState;
                ctx.surface.setSample(ctx.currentState);
                return;
            }
            RealizerContext edge = ctx.surface.getContext();
            // Otherwise the bounds are moved onto the anchor, and the router computes a fresh
            // sample for them between the edge's start and end frames.
            ctx.bounds.setCenter(anchor);
            ctx.currentState = (Sample)ctx.router.route(ctx.bounds, edge, edge.getStartConfig(), edge.getEndConfig());
            if(!flag)
            {
                resultSample = ctx.currentState;
                ctx.surface.setSample(ctx.currentState);
                return;
            }
        }
        Handler handler = pendingHandler;
        if(handler != null)
            handler.end();
        ctx.clearCandidate();
        // Recording the sample here keeps getResultSample in step with what the surface was given.
        resultSample = ctx.currentState;
        ctx.surface.setSample(ctx.currentState);
    }

    private boolean hasSingleCandidate(CandidateSet set)
    {
        RealizerContext edge = ((SelectionModel)set.getModel()).findEdge(set);
        // The edge is looked up before the completeness check, and an incomplete set always takes
        // the routed search.
        return set.isComplete() && edge.getCount() == 1;
    }

    public void onClear()
    {
        reset();
    }

    /**
     * startX, startY and the center point are left as they are, because onAdd overwrites them at
     * the next gesture.
     */
    private void reset()
    {
        // The router stays: only the constructor sets it, and the next gesture needs it.
        pendingHandler = null;
        currentState = null;
        startSample = null;
        resultSample = null;
    }

    private Candidate findDirect(DragContext ctx)
    {
        double threshold = ctx.getThreshold();
        Router router = ctx.router;
        Bounds bounds = ctx.bounds;
        RealizerContext edge = ctx.surface.getContext();
        // The sample is looked up from the gesture's start sample. A candidate is returned only
        // when the bounds center is closer than the threshold to the shape's midpoint; null means
        // no snap.
        Sample sample = router.findSample(bounds, edge, startSample, (byte)0);
        Point anchor = edge.getShape().getMidpoint();
        if(Point.distance(bounds.getCenter(), anchor) < threshold)
        {
            Path path = new Path();
            path.add(anchor);
            // The path holds the anchor followed by the context's handler.
            path.add(ctx.handler);
            return new Candidate(sample, anchor, path);
        } else
        {
            return null;
        }
    }

    private Candidate findRouted(DragContext ctx)
    {
        boolean flag = Frame.enabled;
        double threshold = ctx.getThreshold();
        Router router = ctx.router;
        Sample sample = ctx.startSample;
        Bounds bounds = ctx.bounds;
        RealizedElement surface = ctx.surface;
        RealizerContext edge = surface.getContext();
        Frame startConfig = edge.getStartConfig();
        Frame endConfig = edge.getEndConfig();
        Sample targetSample = router.findSample(bounds, edge, sample, (byte)0);
        // The anchor is the center of the bounds the router resolves for the target sample at the
        // current origin.
        Point anchor = router.resolveBounds(bounds.getOrigin(), edge, startConfig, endConfig, targetSample).getCenter();
        Segment segment = targetSample.getSegment();
        Path path = null;
        // A path exists only when the target sample has a segment; without one, no connection is
        // collected or chosen as best.
        if(segment != null)
        {
            Point start = segment.getStart();
            Point end = segment.getEnd();
            path = new Path(start.getX(), start.getY(), end.getX(), end.getY());
            path.add(ctx.handler);
        }
        if(Point.distance(bounds.getCenter(), anchor) < threshold)
        {
            Request request = new Request();
            request.setSample(targetSample);
            request.setRouter(router);
            request.setBounds(bounds);
            request.setConfig(surface.getPendingConfig());
            CandidateList list = router.findCandidates(request, edge, startConfig, endConfig);
            Connection best = null;
            // Only connections closer than half the threshold can win. With a threshold of 10, a
            // connection 3 away replaces the anchor and one 6 away is ignored; among several, the
            // nearest is kept.
            double bestDistance = threshold * 0.5D;
            if(list != null && !list.isEmpty())
            {
                int spacing = edge.getSpacing() + 1;
                CandidateIterator candidates = list.cursor();
                do
                {
                    if(!candidates.hasNext())
                        break;
                    Connection connection = (Connection)candidates.next();
                    Point center = connection.getBounds().getCenter();
                    if(flag)
                        break;
                    // Only connections on the same route position and side as the target sample
                    // are added to the path and compared.
                    if(path != null && isSameRouteSample(targetSample, connection.getSample(), spacing))
                    {
                        path.add(center);
                        double distance = Point.distance(center, anchor);
                        if(distance < bestDistance)
                        {
                            best = connection;
                            bestDistance = distance;
                        }
                    }
                    candidates.advance();
                } while(!flag);
            }
            // With no qualifying connection, the target sample and the resolved anchor are used
            // instead.
            if(best != null)
                return new Candidate((Sample)best.getSample(), best.getBounds().getCenter(), path);
            else
                return new Candidate(targetSample, anchor, path);
        } else
        {
            return null;
        }
    }

    // Negative indices count from the end, so they are shifted by the spacing before comparing
    private static boolean isSameRouteSample(Object obj1, Object obj2, int spacing)
    {
        // With a spacing of 4, an index of -1 becomes 3 and matches a sample at index 3, provided
        // both are on the same side.
        Sample sample1 = (Sample)obj1;
        int index = sample1.getIndex();
        if(index < 0)
            index += spacing;
        Sample sample2 = (Sample)obj2;
        int index2 = sample2.getIndex();
        if(index2 < 0)
            index2 += spacing;
        return index == index2 && sample1.getSide() == sample2.getSide();
    }

    static double getStartX(DragTracker tracker)
    {
        return tracker.startX;
    }

    static double getStartY(DragTracker tracker)
    {
        return tracker.startY;
    }

    static Point getBounds(DragTracker tracker)
    {
        return tracker.bounds;
    }

    static Router getContext(DragTracker tracker)
    {
        return tracker.context;
    }

    static Sample getResultSample(DragTracker tracker)
    {
        return tracker.resultSample;
    }

    static Sample getStartSample(DragTracker tracker)
    {
        return tracker.startSample;
    }

    static Handler getPendingHandler(DragTracker tracker)
    {
        return tracker.pendingHandler;
    }

    static Bounds getCurrentState(DragTracker tracker)
    {
        return tracker.currentState;
    }

    /**
     * Pointer position when the gesture began.
     */
    private double startX;
    private double startY;
    private Sample startSample;
    private Sample resultSample;
    /**
     * Element bounds captured by onAdd and cleared by reset.
     */
    private Bounds currentState;
    private Router context;
    /**
     * Center of those bounds as captured by onAdd.
     */
    private Point bounds;
    /**
     * Handler begun in onAdd from an attached probe and ended in onRemove; null when none is
     * pending.
     */
    private Handler pendingHandler;
}
