/*
 * A traversal visitor that records each node reached with its depth and keeps the edges that lead
 * from a node to one exactly one level deeper. addNode seeds roots at depth 0 and linkNodes
 * records discovered targets with their depth. recordPending buffers edges seen during a step, and
 * endStep filters that buffer into the result and then clears it. The reached and result
 * collections are supplied by the caller and filled in place.
 */
package app.diagram;

import java.util.ArrayList;
import java.util.Collection;

import app.reflect.CandidateSet;
import app.reflect.IntMap;
import app.reflect.LayoutNodeRef;
import app.util.CollectionFactory;

class SequenceTracker implements TraversalVisitor
{
   private final Collection reached;
   private final Collection result;
   private final IntMap depths;
   /**
    * The three pending lists run in parallel: index i of each list holds the source, edge and
    * target of one buffered edge.
    */
   private final ArrayList pendingSources;
   private final ArrayList pendingEdges;
   private final ArrayList pendingTargets;


   SequenceTracker(final Collection reached, final Collection result) {
      this.reached = reached;
      this.result = result;
      this.depths = CollectionFactory.newIntMap();
      this.pendingSources = new ArrayList();
      this.pendingEdges = new ArrayList();
      this.pendingTargets = new ArrayList();
   }


   /**
    * Steps need no setup, since edges are buffered and filtered only at the end of each step.
    */
   public void beginStep(final int step) {
   }


   public boolean endStep(final int step) {
      boolean shortCircuit = Frame.shortCircuit;
      int index = 0;
      // Edges already in the result are skipped, so an edge buffered twice is added only once.
      final int size = this.pendingEdges.size();
      boolean contains;

      while(index < size) {
         final CandidateSet edge = (CandidateSet)this.pendingEdges.get(index);
         contains = this.result.contains(edge);
         if(shortCircuit) {
            return contains;
         }

         if(!contains) {
            // Both ends must have been reached. Example: source at depth 2 and target at depth 3
            // is kept; a target at depth 2 (same level) or depth 1 is dropped.
            final Object source = this.pendingSources.get(index);
            final Object target = this.pendingTargets.get(index);
            // keep edges that lead exactly one level deeper
            if(this.reached.contains(source) && this.reached.contains(target) && this.depths.getInt(source) + 1 == this.depths.getInt(target)) {
               this.result.add(edge);
            }
         }

         ++index;
         if(shortCircuit) {
            break;
         }
      }

      // The buffers are cleared after every step, so each step filters only its own edges; the
      // method then reports true.
      this.pendingSources.clear();
      this.pendingEdges.clear();
      this.pendingTargets.clear();
      contains = true;
      return contains;
   }


   /**
    * The depth argument is not stored; the filter reads depths from the map at the end of the
    * step.
    */
   public void recordPending(final LayoutNodeRef source, final CandidateSet edge, final LayoutNodeRef target, final int depth) {
      this.pendingSources.add(source);
      this.pendingEdges.add(edge);
      this.pendingTargets.add(target);
   }


   /**
    * The target is recorded as reached with the given depth, and true is returned.
    */
   public boolean linkNodes(final LayoutNodeRef source, final CandidateSet edge, final LayoutNodeRef target, final int depth) {
      this.reached.add(target);
      this.depths.put(target, depth);
      return true;
   }


   public void addNode(final LayoutNodeRef node) {
      this.reached.add(node);
      this.depths.put(node, 0);
   }
}
