/*
 * Iterates nothing: hasNext always answers false, and next always throws NoSuchElementException,
 * as Iterator requires once exhausted.
 */
package app.diagram;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator over nothing.
 */
class EmptyIterator implements Iterator
{
    public boolean hasNext()
    {
        return false;
    }

    public Object next()
    {
        throw new NoSuchElementException();
    }
}
