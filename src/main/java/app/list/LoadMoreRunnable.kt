/*
 * Deferred call asking the adapter's listener to load more after position; the listener must be a
 * NotificationFragment or the cast throws.
 */
package app.list

import app.artist.NotificationFragment

class LoadMoreRunnable(private val adapter: NotificationAdapter,
                       private val position: Int): Runnable {

    override fun run() {

        (adapter.loadMoreListener as NotificationFragment).loadMore(position)

    }

}
