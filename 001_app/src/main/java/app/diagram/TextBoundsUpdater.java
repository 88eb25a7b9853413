package app.diagram;

import java.awt.font.FontRenderContext;

final class TextBoundsUpdater implements LabelBoundsCalculator {

    public void calculateBounds(LabelItem label, FontRenderContext context) {
        boolean flag = Frame.altFlow;
        if (label instanceof NodeLabelItem) {
            final NodeLabelItem ltext = (NodeLabelItem) label;
            // apply the default calculation first
            LabelConfigurations.DEFAULT.calculateBounds(label, context);
            ltext.invalid = false;

            double width = ltext.width;
            double height = ltext.height;
            // adjust the label size to the owner
            switch (ltext.sizePolicy) {
            default:
                break;
            case 4:
                if (!flag)
                    break;
                
            case 2:
                // make the label at least as high as its owner
                Frame owner = ltext.getOwnerRealizer();
                if (owner == null) {
                    break;
                }
                height = Math.max(height, owner.getHeight());
                if (!flag) {
                    break;
                }

            case 3:
                owner = ltext.getOwnerRealizer();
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
                owner = ltext.getOwnerRealizer();
                if (owner == null) {
                    break;
                }
                width = Math.max(width, owner.getWidth());

                break;
            }
            ltext.setSize(width, height);
            
        }
        
    }

    public boolean contains(LabelItem label, double x, double y) {
        // The shape test includes the label's own coordinates directly; no owner offset is applied
        // here.
        return label.getShape().contains(x, y, true);
    }
    
}
