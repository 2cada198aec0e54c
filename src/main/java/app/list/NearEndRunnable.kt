/*
 * Defers the near-end callback so the listener receives the position later.
 */
package app.list

class NearEndRunnable(private val adapter: VideoAdapter, private val position: Int) : Runnable {
    override fun run() {
        adapter.listener?.onEndReached(position)
    }

}
