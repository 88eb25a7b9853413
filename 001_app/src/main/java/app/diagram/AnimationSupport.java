package app.diagram;

import app.geom.Point;

/**
 * Makes animations of a view's realizers; while one runs, the view's feedback shows the realizer.
 */
class AnimationSupport {
    final FeedbackManager feedback;

    AnimationSupport(GraphView view) {
        // One feedback manager per support, shared by every animation it makes.
        feedback = new FeedbackManager(view);
    }

    /** Blends the realizer's colours, and with layout its box, into those of the target. */
    Animation createStyleAnimation(Frame item, Frame target, boolean layout, long duration) {
        // Only the style animation gets a listener; the move animation is made without one.
        return new InterpolatingStyleAnimation(item, target, layout, new ListenerAdapter(this, item), duration, feedback);
    }

    /** Moves the realizer's upper left corner to the point. */
    Animation createMove(Frame item, Point target, Transaction context, long duration) {
        return new PositionAnimation(item, target, context, duration, feedback);
    }
}
