/*
 * Filter that accepts an object exactly when the given set contains it, by the set's own equality.
 */
package app.diagram;

import java.util.Set;

import app.util.Filter;

class SetMembershipFilter implements Filter
{
    private final Set members;
    private final GraphView outer;

    SetMembershipFilter( GraphView aOuter, Set aMembers )
    {
        outer = aOuter;
        members = aMembers;
    }

    public boolean accepts( Object o )
    {
        return members.contains( o );
    }
}
