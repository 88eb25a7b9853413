/*
 * Callback that receives one Line2D per call.
 */
package app.diagram;

import java.awt.geom.Line2D;

interface LineConsumer {

    void accept(Line2D line2d);
    
}
