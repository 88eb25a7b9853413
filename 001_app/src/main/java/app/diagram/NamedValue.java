/*
 * Immutable token whose string form is the name it was created with.
 */
package app.diagram;

final class NamedValue
{
    private final String name;

    NamedValue( String name )
    {
        this.name = name;
    }

    public String toString(  )
    {
        return name;
    }
}
