/*
 * Shows a list of Position entries as artist rows in a RecyclerView. onCreateViewHolder inflates
 * artist_item, and ArtistHolder looks up the row's name text and clickable layout once per
 * inflated view. onBindViewHolder labels each row with the string resource held in Position.index
 * and attaches an ArtistClickListener. That listener writes the companion's selectedIndex and
 * selectedArtist, using artistName to turn the resource id into a fixed display name, so the
 * selection is shared state kept across all adapter instances.
 */
package app.list

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.state.Position
import com.solbedex.santvani.R
import java.util.ArrayList

class ArtistAdapter(private val artists : ArrayList<Position>) :
        RecyclerView.Adapter<ArtistAdapter.ArtistHolder>() {

    val logTag = "ArtistAdapter"

    /**
     * Selection state shared by every instance; both keep their starting values until an
     * ArtistClickListener fires.
     */
    companion object {
        var selectedIndex = -1
        var selectedArtist = ""
    }

    override fun onBindViewHolder(holder: ArtistHolder, position: Int) {

        Log.d(logTag, "onBindViewHolder: position : $position")

        // RecyclerView only binds positions below getItemCount, so this return guards the empty
        // case before indexing.
        if (artists.size == 0)
            return

        val artist = artists[position]

        // Position.index is a string resource id, so the visible label follows the device locale
        // while artistName gives the fixed one.
        holder.nameView.text = holder.context.getString(artist.index)
        // A fresh listener is set on each bind so a recycled holder never keeps the artist it
        // showed before.
        holder.layout.setOnClickListener(ArtistClickListener(this, artist, holder))

    }

    override fun getItemCount(): Int {

        return artists.size

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArtistHolder {

        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        val view = inflater.inflate(R.layout.artist_item, parent, false)

        return ArtistHolder(view)

    }

    /**
     * Caches view lookups once per inflated row so binding does no findViewById calls.
     */
    class ArtistHolder(view: View) : RecyclerView.ViewHolder(view) {

        val context: Context
        val nameView: TextView
        val layout: LinearLayout

        init {
            this.context = view.context
            this.nameView = view.findViewById(R.id.artist_name)
            this.layout = view.findViewById(R.id.artist_layout)
        }

    }

    // Maps an artist's string resource to the display name used for lookups
    fun artistName(index: Int): String {

        // These literals are fixed names that don't depend on the device locale, unlike the label
        // from getString. Ids not listed, including -1, fall back to "Solbedex".
        return when (index) {
            // Example: a row whose Position.index is R.string.kinjal_dave stores "Kinjal Dave" as
            // selectedArtist; the literal spellings here, not the resource labels, are what is
            // stored.
            R.string.osman_mir -> "Osman Mir"
            R.string.bhikhudan_gadhvi -> "Bhikhudan Gadhvi"
            R.string.manhardan_gadhvi -> "Manhardan Gadhvi"
            R.string.mayabhai_ahir -> "Mayabhai Ahir"
            R.string.gopal_maharaj -> "Gopal Maharaj"
            R.string.jignesh_kaviraj -> "Jignesh Kaviraj"
            R.string.parshottam_pari -> "Parshottam Pari"
            R.string.tejdan_gadhvi -> "Tejdan Gadhvi"
            R.string.dalsukh_prajapati -> "Dalsukh Prajapati"
            R.string.birju_barot -> "Birju Barot"
            R.string.devayat_khavad -> "Devayat Khavad"
            R.string.divaliben_bhil -> "Divaliben Bhil"
            R.string.hari_gadhvi -> "Hari Gadhvi"
            R.string.harsukh_giri_goswami -> "Harsukh Giri Goswami"
            R.string.jaymant_dave -> "Jaymant Dave"
            R.string.karsan_sagathiya -> "Karsan Sagathiya"
            R.string.kinjal_dave -> "Kinjal Dave"
            R.string.lakshman_barot -> "Lakshman Barot"
            R.string.niranjan_pandya -> "Nirnjan Pandya"
            R.string.pravin_surdas -> "Pravin Surdas"
            R.string.praful_dave -> "Praful Dave"
            R.string.punashi_gadhvi -> "Punashi Gadhvi"
            R.string.sairam_dave -> "Sairam Dave"
            R.string.samarath_sinh_sodha -> "Samrath Sinh Sodha"
            R.string.vijay_gadhvi -> "Vijay Gadhvi"
            R.string.aravind_barot -> "Aravind Barot"
            R.string.yogeshpuri_gosvami -> "Yogeshpuri Gosvami"
            R.string.ramdas_gondaliya -> "Ramdas Gondaliya"
            R.string.kirtidan_gadhvi -> "Kirtidan Gadhvi"
            R.string.bharatiben_vyas -> "Bharatiben Vyas"
            R.string.hemant_chauhan -> "Hemant chauhan"
            R.string.hakabhai_gadhvi -> "Hakabhai Gadhvi"
            R.string.bachubhai_gadhvi -> "Bachubhai Gadhavi"
            R.string.jitugiri_gosvami -> "Jitugiri Gosvami"
            R.string.hemu_gadhavi -> "Hemu Gadhavi"
            R.string.mital_gadhvi -> "Mital Gadhvi"
            R.string.jayshree_mataji -> "Jayshree Mataji"
            R.string.umesh_barot -> "Umesh Barot"
            R.string.geeta_rabari -> "Geeta Rabari"
            R.string.dipak_hariyani -> "Dipak Hariyani"
            R.string.lalita_ghodadra -> "Lalita Ghodadra"
            R.string.alpa_patel -> "Alpa Patel"
            R.string.bharatdan_gadhvi -> "Bharatdan Gadhavi"
            R.string.farida_mir -> "Farida Mir"
            R.string.rajbha_gadhvi -> "Rajbha Gadhvi"
            R.string.urvashi_radadiya -> "Urvashi Radadiya"
            R.string.dipak_barot -> "Dipak Barot"
            R.string.abhesinh_rathod -> "Abhesinh Rathod"
            R.string.devraj_gadhvi_nano -> "Devraj Gadhvi Nano"
            R.string.nilesh_gadhvi -> "Nilesh Gadhvi"
            R.string.rajal_barot -> "Rajal Barot"
            R.string.punam_gondaliya -> "Punam Gondaliya"
            R.string.shailesh_maharaj -> "Shailesh Maharaj"
            R.string.sonalben_sangar -> "Sonalben Sangar"
            R.string.suresh_raval -> "Suresh Raval"
            else -> "Solbedex"
        }
    }

}
