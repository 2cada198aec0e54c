/*
 * Supplies fallback values for list adapters through companion getters: index reads -1, the same
 * starting value as ArtistAdapter.selectedIndex, and text reads a blank string.
 */
package app.list

import androidx.recyclerview.widget.RecyclerView

abstract class AdapterDefaults: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {

        val index: Int
            get() {

                return AdapterDefaults.defaultIndex

            }

        val text: String
            get() {

                return AdapterDefaults.defaultText

            }

        private val defaultIndex: Int
            get() {

                return -1

            }

        private val defaultText: String
            get() {

                return ""

            }

    }

}
