/*
 * Exercises three realizer factories whose results are reversible changes. One is a snapshot of a
 * frame that revert restores and apply reinstates. Another pairs a source context with a target,
 * and the caching factory hands back the same instance for repeated calls with no arguments.
 */
package app.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import org.junit.jupiter.api.Test;

class RealizerFactoryTest {
  @Test
  void changesPutRealizersBackAndForth() {
    Frame frame = new Frame();
    frame.setLocation(10, 20);
    frame.setSelected(true);
    // Both changes are taken while the frame sits at (10, 20) and is selected; the later move to
    // (50, 60) is what revert undoes and apply redoes.
    ReversibleChange keep = new DefaultRealizerFactory().createRealizer(frame);
    ReversibleChange unselect = new CachingRealizerFactory().createRealizer(frame);
    frame.setLocation(50, 60);
    keep.revert();
    assertEquals(10, frame.getX());
    assertTrue(frame.isSelected());
    keep.apply();
    assertEquals(50, frame.getX());
    // Reverting the caching factory's change leaves the frame unselected, while the default
    // factory's revert kept the selection.
    unselect.revert();
    assertFalse(frame.isSelected());

    RealizerContext source = new RealizerContext(), target = new RealizerContext();
    source.setColor(Color.red);
    source.addBend(5, 5);
    // Applying copies the source's colour and its single bend into the target; reverting takes the
    // bend out again, leaving a count of 0.
    ReversibleChange pair = new SimpleRealizerFactory().createRealizer(source, target);
    pair.apply();
    assertEquals(Color.red, target.getColor());
    assertEquals(1, target.bendCount());
    pair.revert();
    assertEquals(0, target.bendCount());
    CachingRealizerFactory caching = new CachingRealizerFactory();
    assertSame(caching.createRealizer(), caching.createRealizer());
  }
}
