/*
 * Creates threads that all share one fixed name and the daemon flag given at construction.
 */
package threading

import java.util.concurrent.ThreadFactory

class DaemonThreadFactory(val threadName: String, val daemon: Boolean) :
    ThreadFactory {
    override fun newThread(r: Runnable): Thread {
        val thread = Thread(r, threadName)
        thread.isDaemon = daemon
        return thread
    }
}
