package app.diagram;

/**
 * Defines methods for components to receive element edit events of different types.
 * <p>The corresponding element edit <code>EventObject</code> is {@link EditEvent}.</p>
 * @see EditEvent
 */
public interface EditListener {

    /**
     * Called if an element was added to this editor.
     * @param e event instance describing the element added.
     */
    public void onAdd(EditEvent e);

    /**
     * Called if an element is removed from this editor.
     * @param e event instance describing the element to remove.
     */
    public void onRemove(EditEvent e);

    /**
     * Called if an element was updated in this editor.
     * @param e event instance describing the element updated.
     */
    public void onUpdate(EditEvent e);

    /**
     * Called if the editor was cleared.
     */
    public void onClear();
}
