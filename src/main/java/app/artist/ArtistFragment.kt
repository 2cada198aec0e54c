/*
 * Shows a vertical, scrolling list of artist names in a RecyclerView. onCreateView inflates the
 * layout, onViewCreated gives the recycler a LinearLayoutManager, and onActivityCreated then fills
 * artistList with string resource ids and attaches an ArtistAdapter built from it. The recycler is
 * looked up by id in both callbacks instead of being kept in a field. Both lookups go through
 * requireView(), so they depend on onCreateView having already returned a view.
 */
package app.artist

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solbedex.santvani.R
import app.list.ArtistAdapter
import app.state.Position

class ArtistFragment: Fragment(){

    /**
     * Label for this fragment's Log.d output.
     */
    private val tag:String ="ArtistFragment"

    //----------------------------------
    private lateinit var layoutManager:RecyclerView.LayoutManager
    private lateinit var artistAdapter:ArtistAdapter

    /**
     * Being a field, the list lives as long as the fragment instance and survives onDestroyView,
     * which is why onActivityCreated clears it before adding entries again.
     */
    private val artistList:ArrayList<Position> = ArrayList()


    /**
     * Only calls super, so layoutManager and artistAdapter keep pointing at the last view's
     * objects until the next onViewCreated and onActivityCreated reassign them.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself, while passing container still lets the root's layout params be resolved.
        return inflater.inflate(R.layout.artitst_fragment, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // LinearLayoutManager defaults to vertical orientation, which gives one artist per row.
        layoutManager = LinearLayoutManager(activity)

        // requireView() returns the same view that arrives here as the view parameter.
        var artistRecycler:RecyclerView = requireView().findViewById(R.id.artist_recycler_view)
        artistRecycler.layoutManager = layoutManager

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)


        // Each Position wraps the R.string id of one artist name, shown in this order. The list
        // outlives a recreated view, so it is filled afresh each time.
        artistList.clear()
        artistList.add(Position(R.string.kirtidan_gadhvi))
        artistList.add(Position(R.string.alpa_patel))
        artistList.add(Position(R.string.osman_mir))
        artistList.add(Position(R.string.mayabhai_ahir))
        artistList.add(Position(R.string.jignesh_kaviraj))
        artistList.add(Position(R.string.lakshman_barot))
        artistList.add(Position(R.string.rajbha_gadhvi))
        artistList.add(Position(R.string.parshottam_pari))
        artistList.add(Position(R.string.bhikhudan_gadhvi))
        artistList.add(Position(R.string.ramdas_gondaliya))
        artistList.add(Position(R.string.urvashi_radadiya))
        artistList.add(Position(R.string.devayat_khavad))
        artistList.add(Position(R.string.geeta_rabari))
        artistList.add(Position(R.string.farida_mir))
        artistList.add(Position(R.string.jayshree_mataji))
        artistList.add(Position(R.string.dalsukh_prajapati))
        artistList.add(Position(R.string.devraj_gadhvi_nano))
        artistList.add(Position(R.string.hari_gadhvi))
        artistList.add(Position(R.string.jaymant_dave))
        artistList.add(Position(R.string.birju_barot))
        artistList.add(Position(R.string.manhardan_gadhvi))
        artistList.add(Position(R.string.sairam_dave))
        artistList.add(Position(R.string.lalita_ghodadra))
        artistList.add(Position(R.string.shailesh_maharaj))
        artistList.add(Position(R.string.harsukh_giri_goswami))
        artistList.add(Position(R.string.punashi_gadhvi))
        artistList.add(Position(R.string.umesh_barot))
        artistList.add(Position(R.string.karsan_sagathiya))
        artistList.add(Position(R.string.punam_gondaliya))
        artistList.add(Position(R.string.samarath_sinh_sodha))
        artistList.add(Position(R.string.nilesh_gadhvi))
        artistList.add(Position(R.string.niranjan_pandya))
        artistList.add(Position(R.string.dipak_hariyani))
        artistList.add(Position(R.string.vijay_gadhvi))
        artistList.add(Position(R.string.yogeshpuri_gosvami))
        artistList.add(Position(R.string.tejdan_gadhvi))
        artistList.add(Position(R.string.hakabhai_gadhvi))
        artistList.add(Position(R.string.pravin_surdas))
        artistList.add(Position(R.string.hemant_chauhan))
        artistList.add(Position(R.string.gopal_maharaj))
        artistList.add(Position(R.string.suresh_raval))
        artistList.add(Position(R.string.abhesinh_rathod))
        artistList.add(Position(R.string.jitugiri_gosvami))

        // With the entries above this logs size 43, and it stays 43 on every recreated view
        // because of the clear() before the adds.
        Log.d(tag,"onActivityCreated: mArtistList size : ${artistList.size}")

        // A new adapter is built each time this callback runs, wrapping the refilled list.
        artistAdapter = ArtistAdapter(artistList)
        // onViewCreated has already set the layout manager, so setting the adapter here is the
        // last step the list needs before it can show rows.
        var artistRecycler:RecyclerView = requireView().findViewById(R.id.artist_recycler_view)
        artistRecycler.adapter = artistAdapter

    }

    companion object{
        //静的メソッドを置く
        fun newInstance(): ArtistFragment {
            // Takes no arguments and sets no Bundle, so calling it gives the same result as
            // calling the constructor directly.
            return ArtistFragment()
        }
    }

}
