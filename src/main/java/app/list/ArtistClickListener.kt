/*
 * Handles a tap on an artist row by recording the artist's resource id and display name in
 * ArtistAdapter's companion, then asking MainActivity to open content type TWO.
 */
package app.list

import android.view.View
import app.state.Position
import com.solbedex.santvani.ui.MainActivity

class ArtistClickListener(private val adapter: ArtistAdapter,
                          private val artist: Position,
                          private val holder: ArtistAdapter.ArtistHolder) : View.OnClickListener {

    override fun onClick(v: View?) {

        ArtistAdapter.selectedIndex = artist.index
        ArtistAdapter.selectedArtist = adapter.artistName(artist.index)

        MainActivity.openContent(MainActivity.ContentType.INSTANCE.TWO, holder.context)

    }

}
