package threading

import java.util.concurrent.ThreadFactory

/**
 * Creates threads that all carry the given name and daemon flag.
 */
internal class NamedThreadFactory(
  private val threadName: String,
  private val daemon: Boolean
) : ThreadFactory {

  override fun newThread(runnable: Runnable): Thread {
    // Every thread receives the same name, with no counter to tell them apart.
    return Thread(runnable, threadName).apply { isDaemon = daemon }
  }

}
