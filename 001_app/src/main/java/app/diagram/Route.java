package app.diagram;

import app.reflect.LayoutNodeRef;

import java.awt.Rectangle;
import java.net.URL;

/**
 * The drawable graph as the writers and readers see it; SelectionModel is the graph itself.
 */
public interface Route {
    /**
     * The realizer that draws the given node in this graph.
     */
    Frame frameOf(LayoutNodeRef node);

    URL getUrl();

    void removeView(View view);

    View getCurrentView();

    void setCurrentView(View view);

    void setState(RealizerContext state);

    Rectangle getBounds();

    void addDrawable(ShapeNode drawable);

    void removeDrawable(ShapeNode drawable);
}
