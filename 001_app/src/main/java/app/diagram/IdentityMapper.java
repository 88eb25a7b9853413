/*
 * Data provider whose get returns the key itself as the value.
 */
package app.diagram;

class IdentityMapper extends app.util.DataProviderAdapter
{
    private final LayoutSupport owner;

    IdentityMapper( LayoutSupport owner )
    {
        this.owner = owner;
    }

    public Object get( Object key )
    {
        return key;
    }
}
