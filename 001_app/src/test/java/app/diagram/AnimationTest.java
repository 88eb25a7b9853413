/*
 * Drives three animations by hand through start, step and finish, checking the interpolated value
 * at a fraction and the final value. They are a move built by AnimationSupport, a ColorAnimation
 * on an edge realizer, and a style animation that blends one Frame's size and fill toward
 * another's; the move's Transaction records its suspend and resume calls.
 */
package app.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.geom.Point;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class AnimationTest {
  @Test
  void timedAnimationsInterpolateAndHoldTheirContextBack() {
    GraphView view = new GraphView(new SelectionModel());
    AnimationSupport support = new AnimationSupport(view);
    List<String> log = new ArrayList<>();
    Transaction context = new Transaction() {
      public void suspend() { log.add("suspend"); }
      public void resume() { log.add("resume"); }
    };
    Frame frame = new Frame();
    Animation move = support.createMove(frame, new Point(100, 40), context, 100);
    move.start();
    frame.setLocation(0, 0);
    // A quarter of the way from 0,0 to 100,40 gives 25,10.
    move.step(0.25);
    assertEquals(25, frame.getX());
    assertEquals(10, frame.getY());
    move.finish();
    // Once finish has run, the log holds one suspend followed by one resume.
    assertEquals(List.of("suspend", "resume"), log);

    RealizerContext edge = new RealizerContext();
    ColorAnimation fade = new ColorAnimation(edge, Color.white, null, 100, null);
    fade.start();
    fade.step(0.5);
    // 128 per channel is the rounded midpoint of 0 and 255, which is what a halfway blend between
    // black and white gives.
    assertEquals(new Color(128, 128, 128), edge.getColor());
    fade.finish();
    assertEquals(Color.white, edge.getColor());

    Frame target = new Frame();
    target.setSize(60, 60);
    target.setFillColor(Color.red);
    frame.setSize(20, 20);
    frame.setFillColor(Color.blue);
    Animation style = support.createStyleAnimation(frame, target, true, 100);
    style.start();
    style.step(0.5);
    // Halfway from width 20 to 60 is 40, and halfway from blue 0,0,255 to red 255,0,0 rounds to
    // 128,0,128.
    assertEquals(40, frame.getWidth());
    assertEquals(new Color(128, 0, 128), frame.getFillColor());
    style.finish();
    assertEquals(Color.red, frame.getFillColor());
  }
}
