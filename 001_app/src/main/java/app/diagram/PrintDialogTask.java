package app.diagram;

import java.awt.print.PageFormat;

import javax.swing.SwingUtilities;

class PrintDialogTask implements Runnable {
  private final PrintJobInfo printJob;
  private final PrintAction outer;

  PrintDialogTask(PrintAction outer, PrintJobInfo printJob) {
    this.outer = outer;
    this.printJob = printJob;
  }

  /**
   * The dialog starts from the job's current page format; the chosen format is applied later on
   * the event dispatch thread.
   */
  public void run() {
    // Show the page dialog for the current format
    final PageFormat pf = PrintJobInfo.getPrinterJob(PrintAction.getJobInfo(outer)).pageDialog(
        PrintJobInfo.getPageFormat(PrintAction.getJobInfo(outer)));

    // Hand the chosen format back on the event thread
    SwingUtilities.invokeLater(new PageFormatApplier(this, pf));
  }

  /**
   * Static accessor for the job this task was created with.
   */
  static PrintJobInfo getPrintJob(PrintDialogTask dialogTask) {
    return dialogTask.printJob;
  }

}
