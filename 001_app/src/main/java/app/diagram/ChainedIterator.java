package app.diagram;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The elements of one iterator, then those of the other: the second one's first when secondFirst
 * is set.
 */
class ChainedIterator implements Iterator
{
    private final Iterator first;
    private final Iterator second;

    ChainedIterator( Iterator primary, Iterator secondary, boolean secondFirst )
    {
        // The order is settled here, so hasNext and next never look at the flag.
        first = secondFirst ? secondary : primary;
        second = secondFirst ? primary : secondary;
    }

    public boolean hasNext()
    {
        return first.hasNext() || second.hasNext();
    }

    public Object next()
    {
        if( first.hasNext() )
            return first.next();
        if( second.hasNext() )
            return second.next();
        // When both iterators are used up, this follows the Iterator contract instead of returning
        // null.
        throw new NoSuchElementException();
    }
}
