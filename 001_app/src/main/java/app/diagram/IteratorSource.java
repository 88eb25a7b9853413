package app.diagram;

import java.util.Iterator;

/**
 * Hands out the elements of a graph of the kinds given by flag bits, in paint order or reversed.
 */
public interface IteratorSource
{
    /**
     * The kindflags bits choose which element kinds are returned.
     */
    Iterator iterator( Route r, int kindflags );

    /**
     * The elements iterator gives for the same arguments, reversed.
     */
    Iterator reverseIterator( Route r, int kindflags );
}
