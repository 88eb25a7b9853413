/*
 * Bounds provider that sizes a ParentProvider label from the default measurement and may enlarge
 * it to its owning frame; other labels are left unmeasured. contains tests the point against the
 * label's box.
 */
package app.diagram;

import java.awt.font.FontRenderContext;

final class TextBoundsUpdater implements BoundsProvider {

    public void measure(TextElement label, FontRenderContext context) {
        boolean flag = Frame.altFlow;
        if (label instanceof ParentProvider) {
            final ParentProvider ltext = (ParentProvider) label;
            // apply the default calculation first
            LabelConfigurations.DEFAULT.measure(label, context);
            ltext.invalid = false;

            double width = ltext.width;
            double height = ltext.height;
            // adjust the label size to the owner
            switch (ltext.getLayoutMode()) {
            default:
                break;
            case 4:
                if (!flag)
                    break;
                
            case 2:
                // make the label at least as high as its owner
                Frame owner = ltext.getFrame();
                // A missing owner leaves the measured size unchanged.
                if (owner == null) {
                    break;
                }
                height = Math.max(height, owner.getHeight());
                if (!flag) {
                    break;
                }

            case 3:
                owner = ltext.getFrame();
                if (owner == null) {
                    break;
                }
                width = Math.max(width, owner.getWidth());
                height = Math.max(height, owner.getHeight());
                if (!flag) {
                    break;
                }
                // make the label at least as wide as its owner
            case 1:
                owner = ltext.getFrame();
                if (owner == null) {
                    break;
                }
                width = Math.max(width, owner.getWidth());

                break;
            }
            // Called in every mode, so the measured size is written back even when nothing grew.
            ltext.setSize(width, height);
            
        }
        
    }

    public boolean contains(TextElement label, double x, double y) {
        return label.getBox().contains(x, y, true);
    }
    
}
