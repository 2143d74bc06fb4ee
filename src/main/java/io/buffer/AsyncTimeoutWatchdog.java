/*
 * Background thread that repeatedly takes the next expired node from TimeoutQueue and calls
 * timedOut on it outside the lock. It stops, clearing the head, when awaitNext returns the head
 * node.
 */
package io.buffer;

public final class AsyncTimeoutWatchdog extends Thread {
    public AsyncTimeoutWatchdog(String name) {
        super(name);
    }

    @Override
    public final void run() {
        TimeoutNode awaitNext;
        while (true) {
            try {
                synchronized (TimeoutNode.class) {
                    awaitNext = TimeoutQueue.awaitNext();
                    // the head itself coming back means the queue is idle, so the watchdog stops
                    if (awaitNext == TimeoutNode.getHead()) {
                        TimeoutNode.setHead(null);
                        return;
                    }
                }
                // A null result means nothing expired this round, so the loop waits again.
                // Interrupts are swallowed and do not stop the thread.
                if (awaitNext != null) {
                    awaitNext.timedOut();
                }
            } catch (InterruptedException e) {
            }
        }
    }
}
