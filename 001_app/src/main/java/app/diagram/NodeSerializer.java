/*
 * Contract for writing an object to an object stream, reading it back, and copying it from one
 * realizer context to another; write and read may throw IOException.
 */
package app.diagram;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public interface NodeSerializer
{
    void write( RealizerContext context, Object node, ObjectOutputStream out )
        throws IOException;

    Object read( RealizerContext context, ObjectInputStream in )
        throws IOException;

    Object copy( RealizerContext originalContext, Object node, RealizerContext copyContext );
}
