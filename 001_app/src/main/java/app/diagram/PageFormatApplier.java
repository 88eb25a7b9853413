package app.diagram;

import java.awt.print.PageFormat;

/**
 * Applies the page format chosen in the page dialog to the dialog task's job.
 */
final class PageFormatApplier implements Runnable {
    private final PrintDialogTask task;
    private final PageFormat format;

    PageFormatApplier(PrintDialogTask task, PageFormat format) {
        this.task = task;
        this.format = format;
    }

    /**
     * This only stores the format in the task's job info. The printer job itself is not told of it
     * here.
     */
    public void run() {
        PrintJobInfo.setPageFormat(PrintDialogTask.getPrintJob(task), format);
    }
}
