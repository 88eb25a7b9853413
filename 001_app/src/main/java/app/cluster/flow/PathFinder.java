/*
 * Finds routes between the search's source and target contexts over the adjacency of the layout
 * frame, and writes node labels, levels, bounds and edge endpoints into the search's accumulator.
 * solve drives the work: it clears caches when the A/B/C limits change, then calls augment, a
 * distance-ordered search that may end the call early. Otherwise it groups contexts into labelled
 * components (collectStart, collectComponent, initGroups), enumerates low-weight segments between
 * the source and target groups, and assigns decreasing levels to the groups along them.
 * Per-context reachable sets and labels are shared by every step and depend on the limits read
 * from lastParams. The limits must therefore be set, as solve does, before any bounds are
 * computed.
 */
package app.cluster.flow;

import app.cluster.Boundary;
import app.cluster.Condition;
import app.cluster.Region;
import app.util.CollectionFactory;
import app.util.Filter;
import app.collections.RouteBuilder;
import app.collections.queue.WeightedQueue;
import app.partition.Partitions;
import app.reflect.CandidateIterator;
import app.reflect.CandidateList;
import app.reflect.CandidateSet;
import app.reflect.EdgeIterator;
import app.reflect.Hypergraph;
import app.reflect.IntMap;
import app.reflect.Labeling;
import app.reflect.LayoutNodeRef;
import app.reflect.NodeCursor;
import app.reflect.SegmentBag;
import app.reflect.SegmentFlags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class PathFinder {
    /**
     * Supplies the layout, the filter and the domain used when bounds are computed.
     */
    private final Model owner;
    /**
     * Frame of the owner's layout whose neighbors and edgesOf lists drive every traversal here.
     */
    private final Frame adjacency;
    private SearchRequest search;
    /**
     * Limits of the previous call; null until the first solve, and read by computeBounds for the
     * current limits.
     */
    private Params lastParams;
    /**
     * Maps each context to the set of rejected nodes, endpoints and terminals found on its edges;
     * filled once per context by computeBounds and cleared when the limits change.
     */
    private HashMap reachableSets;
    /**
     * One node per component label, with an edge in each direction between adjacent components;
     * built by initGroups.
     */
    private Hypergraph groupGraph;
    /**
     * Set when the group graph must be rebuilt; starts true so the first solve that reaches the
     * segment step builds it.
     */
    private boolean needsRebuild = true;
    /**
     * Weight per group-graph edge: 1 when the edge enters a group whose first member has entries,
     * else 0.
     */
    private SegmentFlags edgeWeights;
    private IntMap nodeByLabel;
    /**
     * Component label per context, an Integer taken from the index of the context that seeded the
     * component.
     */
    private HashMap labels;
    /**
     * Maps each group node to the contexts that share its label.
     */
    private IntMap membersByNode;
    /**
     * Running count of accepted neighbor visits; it is kept across calls and passed to the tracer.
     */
    private int visitCount;

    PathFinder(Model owner) {
        this.owner = owner;
        adjacency = owner.getLayout().newFrame();
        reachableSets = new HashMap();
        labels = new HashMap();
    }

    /**
     * Entry point: records the request and the limits, tries augment, then labels the nodes along
     * the best segments with levels. The limits must be stored in lastParams before augment runs,
     * because computeBounds reads them.
     */
    void solve(SearchRequest search) {
        // The stop flag is read into a local once at entry, as in the other methods; when set, the
        // loops leave early.
        boolean stop = Flags.stop;
        this.search = search;
        Accumulator result = search.getAccumulator();
        Params params = search.getOptions().getLimits().getParams();
        // Reachable sets and labels depend on the limits, so a change in A, B or C drops both and
        // forces the group graph to be rebuilt.
        if (paramsChanged(params)) {
            reachableSets = new HashMap();
            resetLabels();
            needsRebuild = true;
        }
        lastParams = params;
        // A true result from augment is stored as the augmented flag and ends the call before any
        // group work.
        boolean changed = augment(true);
        result.setAugmented(changed);
        if (changed) return;
        // The group graph is rebuilt only when flagged, so repeated calls with the same limits
        // reuse the graph, labels and weights.
        if (needsRebuild) {
            CandidateList candidates = collectStart();
            initGroups(candidates);
            needsRebuild = false;
        }
        // Source and target are mapped to their group nodes through their component labels.
        LayoutNodeRef from = (LayoutNodeRef)nodeByLabel.get(getLabel(result.getSource()));
        LayoutNodeRef to = (LayoutNodeRef)nodeByLabel.get(getLabel(result.getTarget()));
        ArrayList path = new ArrayList();
        int best = Integer.MAX_VALUE;
        // Up to 10 segments between the two groups are requested; the loop keeps them in order
        // while each total weight is no larger than the one before.
        CandidateIterator segments = Partitions.enumerate(groupGraph, edgeWeights, from, to, 10);
        // keep segments as long as their total weight does not grow
        scan:
        while (segments.hasNext()) {
            SegmentBag bag = (SegmentBag)segments.next();
            int total = 0;
            if (stop) {
                return;
            }
            EdgeIterator edges = bag.iterator();
            while (edges.hasNext()) {
                total += edgeWeights.getInt(edges.current());
                edges.advance();
                if (stop) break scan;
                if (stop) {
                    break;
                }
            }
            // Example: totals 2, 2, 3 keep the first two segments and stop at 3, since best then
            // holds 2.
            if (total > best) {
                break;
            }
            best = total;
            path.add(bag);
            segments.advance();
            if (stop) break;
        }
        // For each kept segment the source label gets level size/2 and the target label 0; the
        // groups between them count down from size/2 - 1.
        for (Iterator<SegmentBag> segmentIt = path.iterator(); segmentIt.hasNext();) {
            SegmentBag seg = segmentIt.next();
            // Example with a segment of 6 edges: half is 3, the first two inner groups get level
            // 2, the next two get 1 and the fifth gets 0.
            int half = seg.size() / 2;
            result.put(getLabel(result.getSource()), half);
            result.put(getLabel(result.getTarget()), 0);
            int remaining = half - 1;
            int parity = 0;
            EdgeIterator edges = seg.iterator();
            while (edges.hasNext()) {
                LayoutNodeRef node = edges.current().getTarget();
                if (stop || stop) {
                    break;
                }
                // The target group is skipped, but the parity still toggles so the level pairs
                // stay aligned.
                if (node != to) {
                    CandidateList tracks = (CandidateList)membersByNode.get(node);
                    Iterator<Context> it = tracks.iterator();
                    while (it.hasNext()) {
                        Context member = it.next();
                        result.addContext(member);
                        // Each member is added as a context and its edges are recorded on the
                        // source side before its level is stored under its label.
                        recordEdges(result, member, true);
                        result.put(getLabel(member), remaining);
                        if (stop) {
                            break;
                        }
                        if (stop) {
                            continue;
                        }
                    }
                    // the level drops after every second node
                    if (parity != 0) {
                        remaining--;
                    }
                }
                // Parity flips on every edge, so with the check above the level drops once per two
                // nodes.
                parity = (parity == 0) ? 1 : 0;
                edges.advance();
                if (stop) return;
            }
        }
    }

    /**
     * Returns null for a context that has not yet been placed in a component.
     */
    Object getLabel(Context context) {
        return labels.get(context);
    }

    private void setLabel(Context context, Object label) {
        labels.put(context, label);
    }

    /**
     * Replaces the map rather than clearing it, so labels computed under the old limits are gone.
     */
    private void resetLabels() {
        labels = new HashMap();
    }

    /**
     * The first call, with no earlier limits, counts as unchanged; later calls compare A, B and C
     * exactly.
     */
    private boolean paramsChanged(Params params) {
        if (lastParams == null) return false;
        return params.getA() != lastParams.getA()
            || params.getB() != lastParams.getB()
            || params.getC() != lastParams.getC();
    }

    /**
     * Builds the group graph from the labelled candidates: one node per label, members listed per
     * node, edges between groups whose members are adjacent, then 0/1 weights on those edges.
     * Every candidate must already have a label, which collectStart ensures.
     */
    private void initGroups(CandidateList candidates) {
        boolean stop = Flags.stop;
        edgeWeights = CollectionFactory.newSegmentFlags();
        nodeByLabel = CollectionFactory.newIntMap();
        membersByNode = CollectionFactory.newIntMap();
        groupGraph = new Hypergraph();
        // Holds, per group node, whether its first member has entries; read back as a boolean when
        // weights are set.
        IntMap pathCosts = CollectionFactory.newIntMap();
        Iterator<Context> candIt = candidates.iterator();
        while (candIt.hasNext()) {
            Context candidate = candIt.next();
            Object label = getLabel(candidate);
            if (stop) break;
            // The first candidate with a label creates the group node and its member list. Later
            // candidates with that label are appended to the same list.
            LayoutNodeRef node = (LayoutNodeRef)nodeByLabel.get(label);
            if (node == null) {
                LayoutNodeRef created = groupGraph.addNode();
                nodeByLabel.put(label, created);
                CandidateList members = new CandidateList();
                membersByNode.put(created, members);
                members.add(candidate);
                pathCosts.put(created, hasEntries(candidate));
                if (!stop) {
                    continue;
                }
            }
            ((CandidateList)membersByNode.get(node)).add(candidate);
            if (stop) {
                break;
            }
        }
        // Second pass: links each group to every other group reached from any of its members.
        NodeCursor cursor = groupGraph.nodes();
        outer:
        while (cursor.hasNext()) {
            LayoutNodeRef node = cursor.current();
            if (stop) {
                break;
            }
            CandidateList members = (CandidateList)membersByNode.get(node);
            // Labels already met from this group's members; only the first sighting of a label can
            // add an edge.
            HashSet set = new HashSet();
            Iterator<Context> tracksIt = members.iterator();
            while (true) {
                if (!tracksIt.hasNext()) {
                    break;
                }
                Context member = tracksIt.next();
                boolean seen = true;
                Iterator<Context> neighborIt = adjacency.neighbors(member).iterator();
                while (neighborIt.hasNext()) {
                    Context neighbor = neighborIt.next();
                    Object label = getLabel(neighbor);
                    seen = set.add(label);
                    if (stop) {
                        break;
                    }
                    if (stop) {
                        continue;
                    }
                    // Neighbors with the member's own label stay inside the group and add no edge.
                    if (seen && !getLabel(member).equals(label)) {
                        LayoutNodeRef other = (LayoutNodeRef)nodeByLabel.get(label);
                        // The edge check stops duplicates when the other group has already linked
                        // back to this one.
                        if (other.getEdge(node) == null) {
                            groupGraph.addEdge(node, other);
                            groupGraph.addEdge(other, node);
                            if (stop) {
                                break;
                            }
                            if (stop) {
                                continue;
                            }
                        }
                    }
                }
                if (stop) {
                    continue outer;
                }
            }
            cursor.advance();
            if (stop) {
                break;
            }
        }
        // An edge costs 1 when it enters a group with entries, so segment totals count the
        // entry-bearing groups a path passes through.
        EdgeIterator edges = groupGraph.edges();
        while (edges.hasNext()) {
            CandidateSet edge = edges.current();
            boolean hasPath = pathCosts.getBool(edge.getTarget());
            if (hasPath) {
                edgeWeights.set(edge, 1);
                if (stop) {
                    edgeWeights.set(edge, 0);
                }
            } else {
                edgeWeights.set(edge, 0);
            }
            edges.advance();
            if (stop) break;
        }
    }

    /**
     * Labels every context reachable from the first source into components and returns them in the
     * order they were collected. A queued context seeds a new component only if no earlier
     * component claimed it.
     */
    private CandidateList collectStart() {
        boolean stop = Flags.stop;
        CandidateList result = new CandidateList();
        Context start = search.getSource(0);
        // Called for its side effect: it fills the start's reachable set before neighbors are
        // compared with it.
        hasEntries(start);
        // The start is labelled with its own index, so the check below has to let it through
        // although it already has a label.
        setLabel(start, new Integer(start.getIndex()));
        CandidateList queue = new CandidateList();
        queue.add(start);
        while (!queue.isEmpty()) {
            if (stop) {
                return queue;
            }
            // Neighbors rejected by one component wait here; if another component labels them
            // first, they are skipped when polled.
            Context current = (Context)queue.poll();
            if (getLabel(current) != null
                    && !start.equals(current)) {
                continue;
            }
            collectComponent(result, queue, current);
            if (stop) {
                break;
            }
        }
        return result;
    }

    /**
     * Flood fill from origin with origin's label: it adds labelled members and unlabelled
     * neighbors that pass the entry test, and queues the others so they seed their own components.
     */
    private void collectComponent(CandidateList result, CandidateList queue, Context origin) {
        boolean stop = Flags.stop;
        CandidateList component = new CandidateList();
        HashSet seen = new HashSet();
        component.add(origin);
        seen.add(origin);
        // A queued context has no label yet, so it gets its own index as the new component's
        // label.
        Object label = getLabel(origin);
        if (label == null) {
            label = new Integer(origin.getIndex());
            setLabel(origin, label);
        }
        while (!component.isEmpty()) {
            Context current = (Context)component.poll();
            result.add(current);
            boolean currentHasEntries = hasEntries(current);
            Iterator<Context> neighborIt = adjacency.neighbors(current).iterator();
            while (true) {
                if (!neighborIt.hasNext()) {
                    break;
                }
                Context neighbor = neighborIt.next();
                // The seen set is local to this component, so a neighbor rejected here can still
                // be queued again by a later component.
                boolean added = seen.add(neighbor);
                if (stop) {
                    break;
                }
                if (stop) {
                    continue;
                }
                if (!added) {
                    continue;
                }
                Object nLabel = getLabel(neighbor);
                // Neighbors that already carry this label join the fill without being tested
                // again; those with a different label are ignored.
                if (label.equals(nLabel)) {
                    component.add(neighbor);
                    if (!stop) {
                        continue;
                    }
                }
                // Example: if both sides hold the same non-empty set, or neither has entries, the
                // neighbor is labelled and filled; if only one side has entries, it is queued.
                if (nLabel == null) {
                    // an unlabeled neighbor joins if both share the same entry set, or if neither has entries
                    boolean inBase;
                    if (hasEntries(neighbor)
                            && currentHasEntries
                            && hasSameSet(current, neighbor)) {
                        inBase = true;

                    } else {
                        inBase = !(hasEntries(neighbor) || currentHasEntries);
                    }
                    if (inBase) {
                        setLabel(neighbor, label);
                        component.add(neighbor);
                        if (!stop) {
                            continue;
                        }
                    }
                    queue.add(neighbor);
                    if (stop) {
                        return;
                    }
                }

            }
        }
    }

    /**
     * True when either end holds a Sentinel value, when the source key matches any source-side
     * condition of the edge's ends, or when the target key matches any target-side condition.
     */
    private static boolean isBoundary(Edge edge) {
        boolean stop = Flags.stop;
        Item source = edge.getSource();
        Item target = edge.getTarget();
        if (isSentinel(source.getValue()) || isSentinel(target.getValue())) {
            return true;
        }

        Ends ends = edge.getEnds();
        // Source-side conditions are checked against the source key, and target-side conditions
        // against the target key.
        Iterator<Condition> it = ends.conditionsFor(true).iterator();
        while (it.hasNext()) {
            Condition condition = it.next();
            boolean matched = Conditions.matches(source.getKey(), condition);
            while (matched) {
                matched = true;
                if (!stop) {
                    return matched;
                }
            }
        }
        it = ends.conditionsFor(false).iterator();
        while (it.hasNext()) {
            Condition condition = it.next();
            boolean matched = Conditions.matches(target.getKey(), condition);
            while (matched) {
                matched = true;
                if (!stop) {
                    return matched;
                }
            }
        }
        return false;
    }

    private static boolean isSentinel(Object value) {
        return value instanceof Sentinel;
    }

    /**
     * True when to has a reachable set with at least one entry that from lacks, or when from has
     * no set at all. False when the sets are equal, when to has no set, or when to's set is a
     * subset of from's. Example: from {a,b} and to {a,c} gives true; from {a,b,c} and to {a} gives
     * false.
     */
    private boolean canMerge(Context from, Context to) {
        boolean stop = Flags.stop;
        if (hasSameSet(from, to)) return false;
        if (!reachableSets.containsKey(to)) return false;
        if (!reachableSets.containsKey(from)) return true;

        Set baseSet = (Set)reachableSets.get(from);
        Iterator<?> targetIt = ((Set)reachableSets.get(to)).iterator();
        while (targetIt.hasNext()) {
            Object target = targetIt.next();
            boolean contains = baseSet.contains(target);
            while (!contains) {
                contains = true;
                if (!stop) {
                    return contains;
                }
            }
        }
        return false;
    }

    /**
     * Both contexts need cached sets; a context whose set was never computed never counts as
     * equal.
     */
    private boolean hasSameSet(Context from, Context to) {
        return reachableSets.containsKey(from)
            && reachableSets.containsKey(to)
            && setsEqual((Set)reachableSets.get(from), (Set)reachableSets.get(to));
    }

    /**
     * Equal sizes plus every left entry found on the right means the two sets are equal.
     */
    private static boolean setsEqual(Set left, Set right) {
        boolean stop = Flags.stop;
        if (left.size() != right.size()) {
            return false;
        }

        Iterator<?> it = left.iterator();
        while (it.hasNext()) {
            Object entry = it.next();
            boolean contains = right.contains(entry);
            while (!contains) {
                contains = false;
                if (!stop) {
                    return contains;
                }
            }
        }
        return true;
    }

    /**
     * Searches outward from one side, in order of distance from the frontier's origin, until it
     * reaches a frontier context or a matching label. Several empty or finished cases return true,
     * which solve treats as the end of the call; a search that runs out of nodes returns false.
     */
    private boolean augment(boolean source) {
        boolean stop = Flags.stop;
        Accumulator result = search.getAccumulator();
        if (search.getOptions().isEmpty()) {
            return true;
        }
        if (isBoundary(search.getOptions())) {
            return true;

        }
        // One-element array used as an out-parameter: collectFrontier sets it true when the
        // frontier came straight from the end neighbors rather than from the flow graph.
        boolean[] skipBounds = new boolean[1];
        ArrayList frontier = collectFrontier(source, skipBounds);
        if (frontier.isEmpty()) {
            return true;
        }

        // The first frontier context becomes the accumulator's source before the status check.
        result.setSource((Context)frontier.get(0));
        if (search.getStatus().isDone()) {
            return true;
        }

        Context origin = Context.of(frontier);
        IntMap back = CollectionFactory.newIntMap();
        // The same map is given for both back-reference arguments of the queue.
        WeightedQueue queue = new WeightedQueue(100, back, back);
        HashSet excluded = null;
        // For a frontier taken directly from the neighbors, the labels of its members become the
        // labels that end the search when they are reached.
        if (skipBounds[0]) {
            excluded = new HashSet();
            for (int index = 0; index < frontier.size(); index++) {
                Context member = (Context)frontier.get(index);
                Object label = getLabel(member);
                if (label != null) {
                    excluded.add(label);
                    if (stop) {
                        break;
                    }
                }
            }
        }

        ArrayList finalQueue = new ArrayList();
        HashSet visited = new HashSet();
        // Reaching any frontier context ends the search with true.
        HashSet toVisit = new HashSet(frontier);
        // Seeds the queue with the unblocked neighbors of this side's ends, marking them visited.
        enqueueNeighbors(queue, origin, visited, finalQueue, source);
        if (finalQueue.isEmpty()) {
            return true;
        }

        // The first seeded neighbor becomes the accumulator's target.
        result.setTarget((Context)finalQueue.get(0));
        boolean sawEntry = false;
        while (!queue.isEmpty()) {
            SearchNode current = (SearchNode)queue.poll();
            if (!sawEntry) {
                // The flag turns true at the first polled node without entries, and from then on
                // only neighbors without entries are queued.
                sawEntry = !hasEntries(current.getNode());
            }

            if (source && search.getTracer().trace(search, true)) {
                current.setKey(Pairs.pair(current.getFrom(), current.getNode()));
                ArrayList traced = new ArrayList(finalQueue.size());
                for (int index = 0; index < finalQueue.size(); index++) {
                    Context member = (Context)finalQueue.get(index);
                    traced.add(new SearchNode(member));
                    if (stop) {
                        break;
                    }
                    if (stop) {
                        break;
                    }
                }
                search.getTracer().trace(current, null, traced, null, search, null, new int[]{0}, visitCount, true);
            }
            List neighbors = adjacency.neighbors(current.getNode());
            Iterator<Context> neighborIt = neighbors.iterator();
            while (neighborIt.hasNext()) {
                Context next = neighborIt.next();
                if (stop) break;
                if (stop) {
                    continue;
                }

                // Blocking is checked against the side being searched: source blocks when source
                // is true, target blocks otherwise.
                boolean allowed = source
                    ? !search.isSourceBlocked(next)
                    : !search.isTargetBlocked(next);
                if (!allowed) {
                    continue;
                }

                // Counted before the visited check, so repeat sightings add to the count too.
                visitCount += 1;
                boolean added = visited.add(next);
                if (!added) {
                    continue;
                }

                finalQueue.add(next);
                // Frontier hits are tested before the label filter, so a frontier context ends the
                // search even if it carries a label.
                if (toVisit.contains(next)) {
                    if (source && search.getTracer().trace(search, true)) {
                        SearchNode reached = new SearchNode(next);
                        reached.setFrom(current);
                        reached.setKey(Pairs.pair(current, reached.getNode()));
                        search.getTracer().trace(reached, null, null, null, search, null, new int[]{0}, visitCount, true);
                    }
                    return true;
                }

                if (excluded != null) {
                    Object label = getLabel(next);
                    // With a non-empty exclusion set only labelled nodes pass, and they end the
                    // search or are skipped; with an empty set labelled nodes are skipped. Either
                    // way no labelled node is queued.
                    if (label == null && !excluded.isEmpty()
                            || label != null && excluded.isEmpty()) {
                        continue;
                    }
                    if (label != null) {
                        if (excluded.contains(label)) {
                            return true;
                        }
                        continue;
                    }
                }

                if (!sawEntry || !hasEntries(next)) {
                    SearchNode step = new SearchNode(next);
                    step.setFrom(current);
                    // Priority is the distance from the frontier's origin to the neighbor, not the
                    // length of the path so far.
                    queue.offer(step, edgeLength(origin, next));
                    if (stop) {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Puts each unblocked, unvisited neighbor of every end on this side into the queue. Each entry
     * links back to a search node for its end, and the neighbor is also added to visited and
     * finalQueue.
     */
    private void enqueueNeighbors(
        WeightedQueue queue,
        Context origin,
        Set visited,
        List finalQueue,
        boolean source
    ) {
        boolean stop = Flags.stop;
        int i = 0;
        // The count is read again on each pass; source selects the source ends, otherwise the
        // target ends.
        while (i < (source ? search.sourceCount() : search.targetCount())) {
            Context end = source ? search.getSource(i) : search.getTarget(i);
            Iterator<Context> neighborIt = adjacency.neighbors(end).iterator();
            while (neighborIt.hasNext()) {
                Context neighbor = neighborIt.next();
                int side = source ? 1 : 0;
                boolean skip = side != 0
                    ? search.isSourceBlocked(neighbor)
                    : search.isTargetBlocked(neighbor);
                if (stop) break;
                if (stop) {
                    continue;
                }
                if ((visited.contains(neighbor) || skip)) {
                    continue;
                }

                SearchNode node = new SearchNode(neighbor);
                node.setFrom(new SearchNode(end));
                queue.offer(node, edgeLength(origin, neighbor));
                // Marking visited at once stops a neighbor shared by two ends from being queued
                // twice.
                visited.add(neighbor);
                finalQueue.add(neighbor);
                if (stop) break;
                if (stop) continue;
            }
            i++;
            if (stop) break;
            if (stop) continue;
        }
    }

    /**
     * Sums the bound array of a context, computed once and memoized in weights; contexts without
     * bounds weigh 0. Example: bounds [2, 0, 5] give 7.
     */
    private double weightOf(Context context, Map weights) {
        boolean stop = Flags.stop;
        double[] cost;
        // A stored null counts as missing, so contexts without bounds are computed again on each
        // call.
        if (weights.get(context) != null) {
            cost = (double[])weights.get(context);
            if (stop) {
                cost = computeBounds(context);
                weights.put(context, cost);
            }

        } else {
            cost = computeBounds(context);
            weights.put(context, cost);
        }
        double result = 0.0;
        if (cost != null) {
            for (int index = 0; index < cost.length; index++) {
                result += cost[index];
                if (stop) {
                    return result;
                }
                if (stop) continue;
            }
        }
        return result;
    }

    /**
     * Builds the frontier from the neighbors of the opposite side's ends. Weightless neighbors
     * that the ends allow to be traversed go in directly. The rest become the fringe, and if
     * nothing went in directly, the cheapest flow-graph segments to the fringe supply the frontier
     * instead. consumed[0] reports which of the two ways was used.
     */
    private ArrayList collectFrontier(boolean source, boolean[] consumed) {
        boolean stop = Flags.stop;
        ArrayList frontier = new ArrayList();
        HashSet seen = new HashSet();
        consumed[0] = true;
        CandidateList fringe = new CandidateList();
        HashSet queued = new HashSet();
        HashMap weights = new HashMap();
        HashSet skipped = new HashSet();
        int i = 0;
        // With source true the target ends are scanned and target blocks apply, which is the
        // opposite of enqueueNeighbors.
        while (i < (source ? search.targetCount() : search.sourceCount())) {
            Context end = source ? search.getTarget(i) : search.getSource(i);
            Iterator<Context> neighborIt = adjacency.neighbors(end).iterator();
            while (neighborIt.hasNext()) {
                Context neighbor = neighborIt.next();
                int side = source ? 1 : 0;
                boolean blocked = side != 0
                    ? search.isTargetBlocked(neighbor)
                    : search.isSourceBlocked(neighbor);
                if (stop) break;
                if (stop) {
                    continue;
                }
                if ((seen.contains(neighbor) || blocked)) {
                    continue;
                }

                boolean hasWeight = weightOf(neighbor, weights) > 0.0;
                // Traversal is tested with strict set to the opposite of source; traversable
                // neighbors are remembered so they avoid the penalty below.
                boolean skipWeight = canTraverse(end, neighbor, !source);
                if (skipWeight) {
                    skipped.add(neighbor);
                }
                // A neighbor with weight, or one that cannot be traversed, goes to the fringe
                // once; only weightless traversable ones fall through to the frontier.
                if (hasWeight || !skipWeight) {
                    if (queued.contains(neighbor)) {
                        continue;
                    }
                    fringe.add(neighbor);
                    queued.add(neighbor);
                    if (!stop) {
                        continue;
                    }
                }

                seen.add(neighbor);
                frontier.add(neighbor);
                if (stop) break;
                if (stop) continue;
            }
            i++;
            if (stop) break;
            if (stop) continue;
        }
        // A non-empty direct frontier returns with consumed[0] still true.
        if (!frontier.isEmpty()) {
            return frontier;
        }

        consumed[0] = false;
        Accumulator result = search.getAccumulator();
        IntMap nodeByContext = CollectionFactory.newIntMap();
        IntMap contextByNode = CollectionFactory.newIntMap();
        SegmentFlags edgeCosts = CollectionFactory.newSegmentFlags();
        Hypergraph graph = new Hypergraph();
        // The flow graph spans the fringe and the weighted contexts reachable from it, with one
        // shared sink; both maps link its nodes to their contexts.
        LayoutNodeRef sink = buildFlowGraph(graph, fringe, nodeByContext, contextByNode, edgeCosts, weights, source);
        CandidateList bestSegments = new CandidateList();
        double best = Double.MAX_VALUE;
        RouteBuilder routeBuilder = new RouteBuilder(graph);
        Iterator<Context> fringeIt = fringe.iterator();
        outer:
        while (fringeIt.hasNext()) {
            Context candidate = fringeIt.next();
            LayoutNodeRef target = (LayoutNodeRef)nodeByContext.get(candidate);
            // Next cheapest segment from the sink to this candidate's node, costed by edgeCosts.
            SegmentBag segment = Partitions.nextSegment(graph, sink, target, true, (Labeling)edgeCosts);
            if (stop) {
                break;
            }
            int count = 0;
            // up to 16 cheapest segments per candidate; each found one is hidden before the next search
            while (count < 16 && !segment.isEmpty()) {
                if (stop) {
                    continue outer;
                }
                count += 1;
                double cost = pathCost(segment, edgeCosts);
                // Candidates that failed the traversal test pay the penalty from the current
                // limits on every segment.
                if (!skipped.contains(candidate)) {
                    cost += lastParams.getPenalty();
                }
                // Segments that tie the lowest cost across all candidates are kept together; a
                // lower cost replaces them. Example: costs 3, 3, 5 keep two segments and stop at
                // 5.
                if (cost < best) {
                    best = cost;
                    bestSegments.clear();
                    bestSegments.add(segment);
                } else if (cost == best) {
                    bestSegments.add(segment);
                } else {
                    break;
                }
                routeBuilder.add(segment.edges());
                segment = Partitions.nextSegment(graph, sink, target, true, (Labeling)edgeCosts);
                if (stop) break;
            }

            routeBuilder.finish();
            if (stop) break;
            if (stop) continue;
        }
        // Each context reached by a best segment joins the frontier once, raises the accumulator's
        // X/Y/Z bounds to at least its own, and is added as a source with its edges recorded on
        // the target side.
        Iterator chainIt = bestSegments.iterator();
        while (chainIt.hasNext()) {
            SegmentBag segment = (SegmentBag)chainIt.next();
            EdgeIterator edges = segment.iterator();
            while (edges.hasNext()) {
                Context reached = (Context)contextByNode.get(edges.current().getTarget());
                boolean added = seen.add(reached);
                if (stop) {
                    break;
                }
                if (added) {
                    frontier.add(reached);
                    double[] cost = (double[])weights.get(reached);
                    if (cost != null) {
                        result.setBoundX(Math.max(result.getBoundX(), cost[0]));
                        result.setBoundY(Math.max(result.getBoundY(), cost[1]));
                        result.setBoundZ(Math.max(result.getBoundZ(), cost[2]));
                    }
                    result.addSource(reached);
                    recordEdges(result, reached, false);
                }
                edges.advance();
                if (stop) {
                    return frontier;
                }
            }
        }
        return frontier;
    }

    /**
     * Adds the stored cost of every edge in the segment.
     */
    private double pathCost(SegmentBag segment, SegmentFlags costs) {
        boolean stop = Flags.stop;
        double result = 0.0;
        EdgeIterator edges = segment.iterator();
        while (edges.hasNext()) {
            result += costs.getDouble(edges.current());
            if (stop) {
                return result;
            }
            edges.advance();
            if (stop) break;
        }
        return result;
    }

    /**
     * Builds a two-way graph over the frontier and the weighted contexts reachable from it, and
     * returns the sink node. A weightless neighbor does not get a node; instead the sink gets one
     * edge into the current node, priced at that node's own weight. Edges between weighted
     * contexts are priced only in the directions canMerge allows.
     */
    private LayoutNodeRef buildFlowGraph(Hypergraph graph, java.util.Collection frontier, IntMap nodeByContext, IntMap contextByNode, SegmentFlags edgeCosts, HashMap weights, boolean source) {
        boolean stop = Flags.stop;
        CandidateList pending = new CandidateList();
        Iterator<Context> frontierIt = frontier.iterator();
        while (frontierIt.hasNext()) {
            Context member = frontierIt.next();
            if (nodeByContext.get(member) != null) {
                continue;
            }
            // Frontier members already mapped are skipped, so duplicates in the collection get one
            // node.
            LayoutNodeRef node = graph.addNode();
            nodeByContext.put(member, node);
            contextByNode.put(node, member);
            pending.add(member);
            if (stop) {
                break;
            }
            if (stop) {
                continue;
            }
        }
        // The sink is created after the frontier nodes and before any neighbor nodes.
        LayoutNodeRef sink = graph.addNode();
        while (!pending.isEmpty()) {
            Context current = (Context)pending.poll();
            LayoutNodeRef node = (LayoutNodeRef)nodeByContext.get(current);
            boolean seenZero = false;
            Iterator<Context> neighborIt = adjacency.neighbors(current).iterator();
            while (neighborIt.hasNext()) {
                Context neighbor = neighborIt.next();
                // With source true, target blocks apply; otherwise source blocks.
                boolean allowed = source;
                if (stop) {
                    break;
                }
                if (stop) {
                    continue;
                }
                allowed = allowed
                    ? !search.isTargetBlocked(neighbor)
                    : !search.isSourceBlocked(neighbor);
                if (!allowed) {
                    continue;
                }
                double weight = weightOf(neighbor, weights);
                if (weight == 0.0) {
                    // the first weightless neighbor links the sink to this node
                    if (seenZero) {
                        continue;
                    }
                    CandidateSet fromSink = graph.addEdge(sink, node);
                    edgeCosts.set(fromSink, weightOf(current, weights));
                    seenZero = true;
                    if (!stop) {
                        continue;
                    }
                }
                // A weighted neighbor seen for the first time gets a node and is queued, which
                // extends the graph until no new weighted contexts appear.
                LayoutNodeRef other = (LayoutNodeRef)nodeByContext.get(neighbor);
                if (other == null) {
                    other = graph.addNode();
                    nodeByContext.put(neighbor, other);
                    contextByNode.put(other, neighbor);
                    pending.add(neighbor);
                }
                // Both directions are added together, so the presence of one edge means the pair
                // is already linked.
                if (other.findEdge(node) == null) {
                    CandidateSet forward = graph.addEdge(node, other);
                    // The forward edge costs the neighbor's weight, set only when the neighbor's
                    // set holds something the current context's set lacks.
                    if (canMerge(current, neighbor)) {
                        edgeCosts.set(forward, weight);
                    }
                    // The backward edge costs the current context's weight, under the same test
                    // with the roles swapped.
                    CandidateSet backward = graph.addEdge(other, node);
                    if (canMerge(neighbor, current)) {
                        edgeCosts.set(backward, weightOf(current, weights));
                        if (stop) {
                            return sink;
                        }
                    }
                }
            }
        }
        return sink;
    }

    /**
     * Adds what the context's edges point to: nodes directly, the boundary of an endpoint, or the
     * region of a terminal. Each goes to the sources when source is true and to the targets
     * otherwise; endpoints and terminals without a boundary or region are skipped.
     */
    private void recordEdges(Accumulator result, Context context, boolean source) {
        boolean stop = Flags.stop;
        Iterator<Item> edgeIt = adjacency.edgesOf(context).iterator();
        while (edgeIt.hasNext()) {
            Item item = edgeIt.next();
            Object value = item.getValue();
            if (value instanceof LayoutNodeRef) {
                if (source) {
                    result.addSource(value);
                    if (!stop) continue;
                }
                result.addTarget(value);
                if (!stop) continue;
            }

            if (value instanceof Endpoint) {
                Endpoint endpoint = (Endpoint)value;
                Boundary boundary = endpoint.getBoundary();
                if (boundary == null) {
                    continue;
                }
                if (source) {
                    result.addSource(boundary);
                    if (!stop) continue;
                }
                result.addTarget(boundary);
                if (!stop) continue;
            }

            if (!(value instanceof Terminal)) {
                continue;
            }
            Terminal terminal = (Terminal)value;
            Region region = terminal.getRegion();
            if (region == null) {
                continue;
            }
            if (source) {
                result.addSource(region);
                if (!stop) continue;
            }
            result.addTarget(region);
            if (stop) break;
        }
    }

    /**
     * Asks the ends of the search options whether the ordered pair may be crossed, passing strict
     * through.
     */
    private boolean canTraverse(Context from, Context to, boolean strict) {
        return search.getOptions().getEnds()
            .test(Pairs.pair(from, to), strict);
    }

    /**
     * Distance between the two contexts' positions, used as the queue priority.
     */
    private static double edgeLength(Context from, Context to) {
        return to.getPosition().distance(from.getPosition());
    }

    /**
     * A cached set answers directly. Otherwise the bounds are computed, which also caches the set,
     * and a context has entries when any bound was found.
     */
    private boolean hasEntries(Context context) {
        if (reachableSets.containsKey(context)) {
            return !((Set)reachableSets.get(context)).isEmpty();
        }
        return computeBounds(context) != null;
    }

    /**
     * Returns one bound per kind, each set to its limit when the context has a matching edge: A
     * for a node rejected by the owner's filter and outside the owner's domain, B for an endpoint,
     * C for a terminal. Returns null when nothing matched. Example: limits A=2, B=0, C=5 and edges
     * to a rejected node and a terminal give [2, 0, 5].
     */
    private double[] computeBounds(Context context) {
        boolean stop = Flags.stop;
        double limitA = lastParams.getA();
        double limitB = lastParams.getB();
        double limitC = lastParams.getC();
        // With all three limits at zero nothing can count, so null is returned and no set is
        // cached.
        if (limitA == 0.0 && limitB == 0.0 && limitC == 0.0) {
            return null;
        }

        HashSet collector;
        // The set is filled only the first time a context is seen; later calls recompute the
        // values but leave the set as it was.
        if (!reachableSets.containsKey(context)) {
            collector = new HashSet();
            reachableSets.put(context, collector);
            if (stop) {
                collector = null;
            }

        } else {
            collector = null;
        }
        double[] values = new double[3];
        boolean found = false;
        List edges = adjacency.edgesOf(context);
        Filter worldFilter = owner.getFilter();
        Iterator<Item> edgeIt = edges.iterator();
        while (edgeIt.hasNext()) {
            Item item = edgeIt.next();
            Object value = item.getValue();
            if (limitA > 0.0
                    && value instanceof LayoutNodeRef
                    && !worldFilter.accepts((LayoutNodeRef)value)) {
                LayoutNodeRef node = (LayoutNodeRef)value;
                // Rejected nodes inside the owner's domain are ignored.
                if (owner.getDomain().contains(node)) {
                    continue;
                }
                found = true;
                values[0] = limitA;
                if (collector == null) {
                    continue;
                }
                collector.add(node);
                if (!stop) {
                    continue;
                }
            }

            // A kind whose limit is zero or negative is never counted, so its slot stays 0.
            if (limitB > 0.0 && value instanceof Endpoint) {
                found = true;
                values[1] = limitB;
                if (collector == null) {
                    continue;
                }
                collector.add(value);
                if (!stop) {
                    continue;
                }
            }

            if (limitC > 0.0 && value instanceof Terminal) {
                found = true;
                values[2] = limitC;
                if (collector != null) {
                    collector.add(value);
                    if (!stop) {
                        continue;
                    }
                }
            }
        }
        // The array is returned even if only one kind matched; the other slots stay 0.
        return (found) ? values : null;
    }
}
