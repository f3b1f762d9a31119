/*
 * Loads remote images into ImageViews through one app-wide Picasso instance that createInstance
 * installs when it builds the shared loader. A load first asks Picasso for a cache-only result. If
 * that fails, it repeats the request without that policy. The view's visibility follows the
 * outcome of whichever attempt finishes last.
 */
package no.evralia.chargeo.util

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso

class ChargeoImageLoader private constructor(context: Context) {
    private val logger = ChargeoLog()

    /**
     * Picasso accepts a singleton only before one exists, so createInstance must run once and
     * before any Picasso.with call.
     */
    init {
        Picasso.setSingletonInstance(Picasso.Builder(context).build())
    }

    // Tries the offline cache first and falls back to the network.
    fun load(imageView: ImageView, url: String, failVisibility: Int) {
        // The view stays invisible until one of the two attempts succeeds, so a failed load never
        // shows whatever it held before.
        imageView.visibility = View.INVISIBLE
        Picasso.with(imageView.context)
                .load(url)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .into(imageView, object : Callback {
                    override fun onSuccess() {
                        imageView.visibility = View.VISIBLE
                    }

                    override fun onError() {
                        // This retry has no network policy, so Picasso may fetch from the network.
                        Picasso.with(imageView.context)
                                .load(url)
                                .into(imageView, object : Callback {
                                    override fun onSuccess() {
                                        imageView.visibility = View.VISIBLE
                                    }

                                    override fun onError() {
                                        // Applied only after both attempts fail; passing
                                        // View.GONE, for example, collapses the view.
                                        imageView.visibility = failVisibility
                                        logger.d("ChargeoImageLoader failed loading: $url")
                                    }

                                })
                    }
                })
    }

    companion object {
        /**
         * Reading this before createInstance has run throws, because it is lateinit.
         */
        @JvmStatic
        lateinit var instance: ChargeoImageLoader
            private set

        @JvmStatic
        fun createInstance(context: Context) {
            instance = ChargeoImageLoader(context)
        }
    }
}
