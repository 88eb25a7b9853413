/*
 * A property listener that holds its editor, model and text element only weakly. On each change,
 * it applies the event's new value as the element's text. The update is wrapped in the model's pre
 * and post events, and the element's parents or segments are backed up first.
 */
package app.diagram;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import app.reflect.MemberList;
import app.reflect.SegmentBag;

class WeakPropertyListener implements PropertyChangeListener
{
   private final WeakReference editorRef;
   private final WeakReference modelRef;
   private final WeakReference elementRef;


   WeakPropertyListener(final TextEditor editor, final SelectionModel model, final TextElement element) {
      this.editorRef = new WeakReference(editor);
      this.modelRef = new WeakReference(model);
      this.elementRef = new WeakReference(element);
   }


   public void propertyChange(final PropertyChangeEvent event) {
      // Any of the three referents may already be gone, in which case null is passed on; the new
      // value must be a String.
      applyChange((TextEditor)this.editorRef.get(), (SelectionModel)this.modelRef.get(), (TextElement)this.elementRef.get(), (String)event.getNewValue());
   }


   private static void applyChange(final TextEditor editor, final SelectionModel model, final TextElement element, final String text) {
      boolean shortCircuit = Frame.shortCircuit;
      // With the model or element collected, the change is ignored.
      if(model != null && element != null) {
         model.firePreEvent();

         try {
            enqueue: {
               // A ParentProvider element backs up its parents; a Surface backs up its segments
               // instead.
               if(element instanceof ParentProvider) {
                  model.backupState((new MemberList(((ParentProvider)element).getParents())).cursor());
                  if(!shortCircuit) {
                     break enqueue;
                  }
               }

               if(element instanceof Surface) {
                  model.backupState((new SegmentBag(((Surface)element).getSegments())).cursor());
               }
            }

            // Without an editor the text is set on the element directly; otherwise the editor
            // applies it.
            if(editor == null) {
               element.setText(text);
               if(shortCircuit) {
                  editor.applyText(element, text);
               }
            } else {
               editor.applyText(element, text);
            }
         } finally {
            // The post event fires even when applying the text throws, so pre and post events stay
            // paired.
            model.firePostEvent();
         }

      }
   }
}
