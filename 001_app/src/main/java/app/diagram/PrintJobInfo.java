/*
 * Pairs a printer job with its page format, starting from the job's default page; static accessors
 * read both and replace the format, such as with the page dialog's result.
 */
package app.diagram;

import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

/**
 * A printer job with the page format chosen for it.
 */
final class PrintJobInfo {
    private final PrinterJob printerJob;
    private PageFormat pageFormat;

    PrintJobInfo(PrinterJob printerJob) {
        this.printerJob = printerJob;
        pageFormat = printerJob.defaultPage();
    }

    static PrinterJob getPrinterJob(PrintJobInfo info) {
        return info.printerJob;
    }

    static PageFormat getPageFormat(PrintJobInfo info) {
        return info.pageFormat;
    }

    static void setPageFormat(PrintJobInfo info, PageFormat format) {
        info.pageFormat = format;
    }
}
