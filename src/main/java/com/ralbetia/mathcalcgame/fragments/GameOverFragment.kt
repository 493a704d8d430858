/*
 * Shows an end-of-game screen with three slide buttons and a share link, and shows an ad banner
 * when order is 1 and no purchase blocks it. onCreateView reads the order, advertising consent and
 * purchase flag from the arguments and labels the buttons by order. It then posts a layout check
 * that picks the banner size from the available height before loading the ad. onButtonPressed
 * remaps the button codes by order. It hands them to a listener that onAttach resolves from the
 * context or the parent fragment, and onDetach clears that listener.
 */
package com.ralbetia.mathcalcgame.fragments

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.ralbetia.mathcalcgame.R
import com.ralbetia.mathcalcgame.advertising.AdRequestFactory
import com.ralbetia.mathcalcgame.advertising.DisplayUtils
import com.ralbetia.mathcalcgame.advertising.ShareHelper
import com.ralbetia.mathcalcgame.custom_controls.SlideButton
import com.google.ads.consent.ConsentStatus
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

/**
 * A simple [Fragment] subclass.
 * Use the [GameOverFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class GameOverFragment : Fragment() {
    /**
     * Receives the remapped action code from onButtonPressed.
     */
    interface OnGameOverFragmentInteractionListener {
        fun onFragmentInteractionGameOver(order: Int)
    }


    private var param1: String? = null
    private var param2: String? = null

    private var restartButton: SlideButton? = null
    private var menuButton: SlideButton? = null
    private var rewardButton: SlideButton? = null
    private var listenerGameOver: OnGameOverFragmentInteractionListener? = null
    /**
     * Read in onCreateView. 0 gives the replay and menu labels, and any other value gives resume
     * and stop_game. Only 1 allows the banner.
     */
    private var order: Int = 0
    private var adView: AdView? = null
    /**
     * Assigned in onCreateView before checkAndShowSquareBanner runs, so the banner code cannot run
     * earlier.
     */
    private lateinit var squareAdvContainer: RelativeLayout
    private var inAppPurchased: Boolean = false
    private var advertisingPolicy: ConsentStatus = ConsentStatus.UNKNOWN

    /**
     * The size check runs in a post callback so the root view has been laid out. Reading
     * measuredHeight directly in onCreateView would not yet give the laid-out height.
     */
    private fun checkAndShowSquareBanner(view: View) {


        if (order == 1 && !inAppPurchased) {
            squareAdvContainer.visibility = View.VISIBLE

            squareAdvContainer.post {
                // If the fragment has no activity by the time the callback runs, no banner is
                // created.
                activity?.let { activity ->
                    val height = view.measuredHeight

                    // Example: a height converting to 400 gives 400 - 138 = 262, which is above
                    // 250, so the container is enlarged and a medium rectangle is requested. A
                    // height converting to 350 gives 212 and keeps the standard banner.
                    val heightDpOfContainerWithMargin = Math.round(DisplayUtils.INSTANCE.toDp(height.toFloat(), activity)) - 138

                    var rectangleMode = false

                    if (heightDpOfContainerWithMargin > 250)
                    {
                        rectangleMode = true
                        val params = squareAdvContainer.layoutParams
                        params.height = resources.getDimensionPixelSize(R.dimen.square_container_height_rectangle)
                        params.width = resources.getDimensionPixelSize(R.dimen.square_container_width_rectangle)

                        squareAdvContainer.layoutParams = params
                    }

                    //Creating and loading the banner
                    createSquareBanner(rectangleMode)
                }
            }
        }
    }

    /**
     * The size must be set before the unit id, because the id is chosen by comparing the size.
     */
    private fun createSquareBanner(rectangleMode: Boolean) {
        adView = AdView(activity)

        adView?.adSize = if (rectangleMode) AdSize.MEDIUM_RECTANGLE else AdSize.BANNER
        squareAdvContainer.addView(adView)

        adView?.adUnitId = if (adView?.adSize == AdSize.MEDIUM_RECTANGLE) {
            MEDIUM_RECTANGLE_PRODUCTION_ID
        } else {
            BANNER_PRODUCTION_ID
        }

        adView?.adListener = object : AdListener() {
            override fun onAdLoaded() {
            }

            // A failed load hides the whole container, so no empty box stays on screen.
            override fun onAdFailedToLoad(errorCode: Int) {
               Log.d("GameOverFragment", errorCode.toString())
                squareAdvContainer.visibility = View.GONE
            }

            override fun onAdOpened() {
            }

            override fun onAdLeftApplication() {
            }

            override fun onAdClosed() {
            }

            override fun onAdClicked() {
            }
        }

        // The request is built from the consent status read from the arguments, which stays
        // UNKNOWN when none was passed.
        val adRequest = AdRequestFactory().createAdRequest(advertisingPolicy)
        adView?.loadAd(adRequest)
    }

    /**
     * Parses the button tag as an action code; a null or non-numeric tag gives null and sends no
     * callback. Example: with order 0, tag 0 becomes 1 and tag 3 stays 3. With order 1, tag 0
     * becomes 0 and tag 3 becomes 4. Other numeric tags pass through unchanged.
     */
    private fun onButtonPressed(view: View) {
        var internalOrder = view.tag.toString().toIntOrNull()

        if(internalOrder != null && internalOrder == 0) internalOrder = when (order) {
            0 -> {
                1
            }
            else -> {
                0
            }
        }

        if(internalOrder != null && internalOrder == 3) internalOrder = when (order) {
            0 -> {
                3
            }
            else -> {
                4
            }
        }

        if(internalOrder != null ){
            // After onDetach the listener is null, so presses send nothing.
            listenerGameOver?.onFragmentInteractionGameOver(internalOrder)
        }

    }

    private var textLinkVisibility = View.VISIBLE

    /**
     * Applied only in onCreateView, so it must be called before the view is created; later calls
     * leave an existing link unchanged.
     */
    fun setLinkVisibility(visibility: Int = View.VISIBLE){
        textLinkVisibility = visibility
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Relies on onCreateView having returned the view. Tapping the link shares the game_link
        // string through ShareHelper.
        val linkView = view!!.findViewById<TextView>(R.id.txtLink)
        linkView.setOnClickListener {
            requireActivity().let { activity: FragmentActivity ->
                ShareHelper.Companion.shareApp(activity, getString(R.string.game_link))
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The activity takes precedence, and the parent fragment is checked only when the activity
        // does not implement the listener.
        listenerGameOver = when {
            context is OnGameOverFragmentInteractionListener -> context
            this.parentFragment is OnGameOverFragmentInteractionListener -> this.parentFragment as OnGameOverFragmentInteractionListener
            else -> throw RuntimeException(context.toString() + " must implement OnGameOverFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment

        val view = inflater.inflate(R.layout.fragment_game_over, container, false)

        restartButton = view.findViewById(R.id.material_button_regame)
        menuButton = view.findViewById(R.id.material_button_menu)
        rewardButton = view.findViewById(R.id.material_button_reward)
        squareAdvContainer = view.findViewById(R.id.squareAdvContainer)

        val linkView = view.findViewById<TextView>(R.id.txtLink)

        restartButton?.setOnClickListener { onButtonPressed(restartButton!!) }
        menuButton?.setOnClickListener { onButtonPressed(menuButton!!) }
        rewardButton?.setOnClickListener { onButtonPressed(rewardButton!!) }
        linkView.visibility = textLinkVisibility
        // Adds the underline while keeping the existing paint flags.
        linkView.paintFlags = linkView.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        // Keys come from string resources. A missing advertising policy entry keeps UNKNOWN; one
        // that is not a ConsentStatus name stops the view from being created.
        arguments?.let {
            // A missing order entry reads as 0, which gives the first set of labels and no banner.
            order = it.getInt(getString(R.string.order))

            val textToRestartButton = if (order == 0) {
                getString(R.string.replay)
            } else {
                getString(R.string.resume)
            }

            restartButton?.buttonText = textToRestartButton

            val textToMenuButton = if (order == 0) getString(R.string.menu) else getString(R.string.stop_game)
            menuButton?.buttonText = textToMenuButton

            val advPolicyName = it.getString(getString(R.string.advertising_policy))
            if (advPolicyName != null) advertisingPolicy = ConsentStatus.valueOf(advPolicyName)
            // A missing entry reads as false, which leaves the banner allowed.
            inAppPurchased = it.getBoolean(getString(R.string.block_banners_sku_id))

            Log.d("GAME_OVER_ARGUMENTS", order.toString())
            Log.d("GAME_OVER_ARGUMENTS", advertisingPolicy.toString())
            Log.d("GAME_OVER_ARGUMENTS", inAppPurchased.toString())
        }

        // Must come after the arguments are read, so that order and inAppPurchased are already
        // set.
        checkAndShowSquareBanner(view)

        return view
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that presses after detaching send no callback.
        listenerGameOver = null
    }

    companion object {

        const val BANNER_PRODUCTION_ID = "<BANNER_AD_UNIT_ID>"

        const val MEDIUM_RECTANGLE_PRODUCTION_ID = "<MEDIUM_RECTANGLE_AD_UNIT_ID>"
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment GameOverFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String): GameOverFragment {
            val fragment = GameOverFragment()
            val args = Bundle()
            args.putString("param1", param1)
            args.putString("param2", param2)
            fragment.arguments = args
            return fragment
        }
    }
}
