/*
 * Mirrors graph events into the hierarchy manager's tree and reports each change as a GroupEvent.
 * Node creation or reinsertion adds a tree node under the entry for the node's graph (event 0).
 * Pre-removal detaches a node from its group structure (event 1). Post-removal unlinks and forgets
 * its tree node. Type 11 relinks moved nodes' tree nodes under a new parent (event 3). Pre and
 * post batch events become group events 10 and 11.
 */
package app.hierarchy.tree;

import app.reflect.GraphEvent;
import app.reflect.GraphListener;
import app.reflect.LayoutNodeRef;
import app.reflect.Hypergraph;
import app.reflect.MemberList;
import app.reflect.NodeCursor;
import app.reflect.CandidateSet;

class HierarchyEventListener implements GraphListener
{
   private final HierarchyManager manager;


   HierarchyEventListener(final HierarchyManager manager) {
      this.manager = manager;
   }


   public void onGraphEvent(final GraphEvent event) {
      boolean shortCircuit = HierarchyManager.shortCircuit;
      moved: {
         created: {
            removed: {
               removing: {
                  // Each case jumps to the block after its label: creation to the code after
                  // created, pre-removal after removing, post-removal after removed, and type 11
                  // after moved.
                  switch(event.getType()) {
                  case GraphEvent.NODE_CREATION:
                  case GraphEvent.NODE_REINSERTION:
                     break created;
                  case GraphEvent.PRE_NODE_REMOVAL:
                     break removing;
                  case GraphEvent.POST_NODE_REMOVAL:
                     break removed;
                  case 11:
                     break moved;
                  case GraphEvent.PRE_EVENT:
                     this.manager.fire(new GroupEvent(this.manager, (byte)10, null, null));
                     if(shortCircuit) {
                        break;
                     }
                     return;
                  case GraphEvent.POST_EVENT:
                     break;
                  default:
                     return;
                  }

                  // Reached only from POST_EVENT, which is reported as group event 11.
                  this.manager.fire(new GroupEvent(this.manager, (byte)11, null, null));
                  if(!shortCircuit) {
                     return;
                  }
               }

               final LayoutNodeRef node = (LayoutNodeRef)event.getObject();
               // A group node being removed first has its children removed through the manager,
               // then the node itself.
               if(this.manager.isGroupNode(node)) {
                  this.manager.removeAll(new MemberList(this.manager.childrenOf(node)));
                  this.manager.removeNode(node);
               }

               final LayoutNodeRef parent = this.manager.parentOf(node);
               if(this.manager.isGroupNode(parent)) {
                  this.manager.addAll(new MemberList(node), this.manager.groupOf(event.getSource()));
               }

               // The removed node is added as a child in the source graph's hierarchy info before
               // event 1 is fired.
               HierarchyManager.hierarchyInfo(this.manager, event.getSource()).addChild((LayoutNodeRef)event.getObject());
               this.manager.fire(new GroupEvent(this.manager, (byte)1, event.getSource(), event.getObject()));
               if(!shortCircuit) {
                  return;
               }
            }

            final LayoutNodeRef node = (LayoutNodeRef)event.getObject();
            // The tree node must be looked up before its mapping is removed, since the lookup goes
            // through the same map.
            final LayoutNodeRef treeNode = (LayoutNodeRef)HierarchyManager.childrenByNode(this.manager).get(node);
            HierarchyManager.hierarchyTree(this.manager).unlink(treeNode);
            HierarchyManager.childrenByNode(this.manager).remove(node);
            if(!shortCircuit) {
               return;
            }
         }

         final LayoutNodeRef node = (LayoutNodeRef)event.getObject();
         final Hypergraph graph = event.getSource();
         final LayoutNodeRef graphNode = (LayoutNodeRef)HierarchyManager.visibleNodes(this.manager).get(graph);
         // A new tree node is mapped from the graph node, recorded in nodeParents, and linked
         // under the entry visibleNodes holds for the source graph.
         final LayoutNodeRef treeNode = HierarchyManager.hierarchyTree(this.manager).createNode();
         HierarchyManager.childrenByNode(this.manager).put(node, treeNode);
         HierarchyManager.nodeParents(this.manager).link(treeNode, node);
         HierarchyManager.hierarchyTree(this.manager).link(treeNode, graphNode);
         this.manager.fire(new GroupEvent(this.manager, (byte)0, event.getSource(), event.getObject()));
         if(!shortCircuit) {
            return;
         }
      }

      final MemberList nodes = (MemberList)event.getObject();
      // An empty list of moved nodes changes nothing and fires no event.
      if(nodes.size() > 0) {
         final Hypergraph sourceGraph = nodes.first().getHypergraph();
         final Hypergraph targetGraph = event.getSource();
         final LayoutNodeRef sourceGroup = this.manager.groupOf(sourceGraph);
         final LayoutNodeRef targetGroup = this.manager.groupOf(targetGraph);
         // When the target group is an ancestor of the source group, moved nodes are relinked
         // under the source group's tree node. Event 3 then names the graph that holds that
         // parent.
         if(this.manager.isAncestor(targetGroup, sourceGroup)) {
            final LayoutNodeRef parentTreeNode = HierarchyManager.treeNodeOf(this.manager, sourceGroup);
            final MemberList moved = HierarchyManager.membersOf(this.manager, nodes);
            final NodeCursor cursor = moved.cursor();
            while(true) {
               notify: {
                  if(cursor.hasNext()) {
                     final LayoutNodeRef node = cursor.current();
                     final LayoutNodeRef treeNode = HierarchyManager.treeNodeOf(this.manager, node);
                     final CandidateSet candidates = treeNode.candidates();
                     HierarchyManager.link(this.manager, treeNode, parentTreeNode, candidates, this.manager.isFolderNode(node));
                     cursor.advance();
                     if(shortCircuit) {
                        break notify;
                     }

                     continue;
                  }

                  this.manager.fire(new GroupEvent(this.manager, (byte)3, HierarchyManager.graphOf(this.manager, HierarchyManager.nodeOf(this.manager, parentTreeNode)), moved));
               }

               if(shortCircuit) {
                  break;
               }

               return;
            }
         }

         // Otherwise the parent tree node is the one for the target group's parent. Folder or
         // group nodes are flagged during relinking, and event 3 names the target graph.
         final LayoutNodeRef parentTreeNode = HierarchyManager.treeNodeOf(this.manager, this.manager.parentOf(targetGroup));
         final MemberList moved = HierarchyManager.membersOf(this.manager, nodes);
         final NodeCursor cursor = moved.cursor();
         HierarchyManager owner;
         while(true) {
            if(cursor.hasNext()) {
               final LayoutNodeRef node = cursor.current();
               final LayoutNodeRef treeNode = HierarchyManager.treeNodeOf(this.manager, node);
               final CandidateSet candidates = treeNode.candidates();
               owner = this.manager;
               if(shortCircuit) {
                  break;
               }

               HierarchyManager.link(owner, treeNode, parentTreeNode, candidates, this.manager.isFolderNode(node) || this.manager.isGroupNode(node));
               cursor.advance();
               continue;
            }

            owner = this.manager;
            break;
         }

         owner.fire(new GroupEvent(this.manager, (byte)3, targetGraph, moved));
      }
   }
}
