package app.diagram;

import java.awt.event.ActionEvent;
import java.awt.print.PrinterJob;

import javax.swing.AbstractAction;

/**
 * Shows the page dialog for its printer job, off the event thread.
 */
public class PrintAction extends AbstractAction {
    /**
     * One job per action, created along with it; its default page is the starting format.
     */
    private final PrintJobInfo jobInfo = new PrintJobInfo(PrinterJob.getPrinterJob());

    public PrintAction() {
        super("Page Setup");
    }

    static PrintJobInfo getJobInfo(PrintAction action) {
        return action.jobInfo;
    }

    public void actionPerformed(ActionEvent e) {
        // Runs in a new thread on every click, so the event thread stays free while the dialog is
        // open.
        new Thread(new PrintDialogTask(this, jobInfo)).start();
    }
}
