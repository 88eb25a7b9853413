package app.layout.pathing;

import app.layout.LayoutMember;
import app.layout.LayoutMode;
import app.layout.LayoutModel;
import app.layout.PassRelaxer;
import app.reflect.LayoutNodeRef;

/**
 * Visits a layout node with its anchor. forModel gives the relaxer of a model's layout nodes: a
 * model holds no places of its own for members, so it leaves them where they are.
 */
interface NodeVisitor {
    public void visit(LayoutNodeRef anchor, LayoutNode node);

    static PassRelaxer forModel(LayoutModel model) {
        // A new relaxer on each call. relax, release and detach all return without touching the
        // member or the layout.
        return new PassRelaxer() {
            public void relax(LayoutModel layout, LayoutMember member, LayoutMode mode) {
            }

            public void release(LayoutModel layout, LayoutMember member) {
            }

            public void detach(LayoutMember member) {
            }
        };
    }
}
