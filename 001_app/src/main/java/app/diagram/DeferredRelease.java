/*
 * Edge edit action whose perform puts the context back to the state saved by the superclass and
 * then deselects it.
 */
package app.diagram;

class DeferredRelease extends EdgeStateAction {
    
    private final RealizerContext context;
    private final EdgeEditMode owner;
    
    DeferredRelease(EdgeEditMode mode, RealizerContext context) {
        super(mode, context);
        this.owner = mode;
        this.context = context;
    }

    public void perform() {
        context.restoreState(savedState);
        context.setSelected(false);
    }
    
}
