/*
 * Sends the service's pending report events oldest first on the executor thread. Once that
 * executor is shut down, it discards whatever is left and stops.
 */
package app.gartavik;

import reporting.EventReporter;
import reporting.ReportParams;

class QueueDrainTask implements Runnable {
    final ImageSegmentationImpl service;

    @Override
    public void run() {
        while (service.pending.size() > 0) {
            if (service.executor.isShutdown()) {
                service.pending.clear();
                return;
            }
            ReportParams eventBuilder = service.pending.get(0);
            EventReporter.getInstance().report(eventBuilder);
            service.pending.remove(eventBuilder);
        }

    }

    QueueDrainTask(ImageSegmentationImpl service) {
        this.service = service;
    }
}
