/*
 * Dispatches each lookup by key type: LayoutNodeRef keys go to the IntMap and CandidateSet keys to
 * the SegmentFlags. Any other key yields the type's default of null, false, 0.0 or 0. All four
 * getters repeat the same dispatch, so a new key type must be added to each of them.
 */
package app.diagram;

final class ChainedAccessor implements app.reflect.Labeling
{
    private app.reflect.IntMap primary;
    private app.reflect.SegmentFlags secondary;

    ChainedAccessor( app.reflect.IntMap primary, app.reflect.SegmentFlags secondary )
    {
        this.primary = primary;
        this.secondary = secondary;
    }

    public Object get( Object key )
    {
        if ( key instanceof app.reflect.LayoutNodeRef )
            return primary.get( key );
        else if ( key instanceof app.reflect.CandidateSet )
            return secondary.get( key );
        
        // This is the fallback for keys of neither type; a null key fails both instanceof checks
        // and also lands here.
        return null;
    }

    public boolean getBool( Object key )
    {
        if ( key instanceof app.reflect.LayoutNodeRef )
            return primary.getBool( key );
        else if ( key instanceof app.reflect.CandidateSet )
            return secondary.getBool( key );
        
        return false;
    }

    public double getDouble( Object key )
    {
        if ( key instanceof app.reflect.LayoutNodeRef )
            return primary.getDouble( key );
        else if ( key instanceof app.reflect.CandidateSet )
            return secondary.getDouble( key );
        
        return 0.0d;
    }

    public int getInt( Object key )
    {
        if ( key instanceof app.reflect.LayoutNodeRef )
            return primary.getInt( key );
        else if ( key instanceof app.reflect.CandidateSet )
            return secondary.getInt( key );
        
        return 0;
    }
}
