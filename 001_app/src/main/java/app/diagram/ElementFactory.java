package app.diagram;

/**
 * Interface for the creation of new RealizedElement.
 */
public interface ElementFactory {

    /**
     * Creates an element for the given context.
     * @param context The context the element should be created in.
     * @return A RealizedElement.
     */
    public RealizedElement create(final RealizerContext context);
}
