/*
 * Picks the iterator that walks a route's elements from the requested kind flags and three
 * settings. Flags matching only one mask get the primary or the secondary element iterator. Flags
 * matching both get a chain of the two, or, when recursive is set and a hierarchy manager exists,
 * one of four nested iterators picked by reversed and the walk direction. enabled only decides
 * whether the primary iterator receives the hierarchy manager. Flags matching neither mask get one
 * shared empty iterator.
 */
package app.diagram;

import java.util.Iterator;

import app.hierarchy.tree.HierarchyManager;

public class IteratorFactory implements IteratorSource
{
    /**
     * Shared instance returned when no kind flag falls in either mask, so createIterator never
     * returns null.
     */
    private static final Iterator EMPTY_ITERATOR = new EmptyIterator();

    private boolean reversed;
    private boolean enabled;
    private boolean recursive;

    public IteratorFactory()
    {
        reversed = false;
        enabled = true;
        recursive = false;
    }

    public boolean getReversed()
    {
        return reversed;
    }

    public void setReversed(boolean newReversed)
    {
        reversed = newReversed;
    }

    public boolean getEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean newEnabled)
    {
        enabled = newEnabled;
    }

    public boolean getRecursive()
    {
        return recursive;
    }

    public void setRecursive(boolean newRecursive)
    {
        recursive = newRecursive;
    }

    public Iterator iterator( Route r, int kindflags )
    {
        return createIterator( r, kindflags, true );
    }

    public Iterator reverseIterator( Route r, int kindflags )
    {
        return createIterator( r, kindflags, false );
    }

    /**
     * direction is true for iterator and false for reverseIterator; the chain's order flag is
     * reversed XOR direction, so a forward walk with reversed set passes false.
     */
    private Iterator createIterator( Route r, int kindflags, boolean direction )
    {
        HierarchyManager um = HierarchyManager.getInstance( r );
        // 0x51 selects the kinds of the primary iterator, 0x2e those of the secondary one
        if( ( kindflags & 0x51 ) != 0 &&
            ( kindflags & 0x2e ) != 0 )
        {
            // Without a hierarchy manager recursion cannot apply, so the flat chain is used even
            // when recursive is set.
            if( um == null || !recursive )
            {
                if( um == null || !enabled )
                {
                    return new ChainedIterator(
                        new PrimaryElementIterator( r, kindflags, direction ), 
                        new SecondaryElementIterator( r, kindflags, direction ),
                        reversed ^ direction );
                }
                else
                {
                    return new ChainedIterator( 
                        new PrimaryElementIterator( r, um, kindflags, direction ),
                        new SecondaryElementIterator( r, kindflags, direction ), 
                        reversed ^ direction );
                }
            }
            else
            {
                // Recursive case: reversed and direction together select one of four nested
                // iterators.
                if( reversed )
                {
                    if( direction )
                    {
                        return new ReversedNestedForwardIterator( 
                            r, um, kindflags );
                    }
                    else
                    {
                        return new ReversedNestedBackwardIterator( 
                            r, um, kindflags );
                    }
                }
                else
                {
                    if( direction )
                    {
                        return new NestedForwardIterator( 
                            r, um, kindflags );
                    }
                    else
                    {
                        return new NestedBackwardIterator( 
                            r, um, kindflags );
                    }
                }
            }
        }
        else if( ( kindflags & 0x51 ) != 0 )
        {
            // Primary kinds only; the hierarchy manager is handed over only when it exists and
            // enabled is set.
            if( um == null || !enabled )
            {
                return new PrimaryElementIterator( 
                    r, kindflags, direction );
            }
            else
            {
                return new PrimaryElementIterator( 
                    r, um, kindflags, direction );
            }
        }
        else if( ( kindflags & 0x2e ) != 0 )
        {
            // Secondary kinds only; this iterator never gets the hierarchy manager.
            return new SecondaryElementIterator( 
                r, kindflags, direction );
        }
        else
        {
            return EMPTY_ITERATOR;
        }
    }
}
