/*
 * Base fragment for pages of a MasterPagerActivity that holds back its subclass's data loading
 * until the host's animation has ended and the page is the current one. A private
 * LocalBroadcastManager receiver, registered in onCreateView and unregistered in onDestroyView,
 * listens for the animation-ended action and for idle and selected actions suffixed with this
 * page's index. Each event updates the flags and calls launchAllIfOk. That method runs initPreData
 * once, then initData once while the page is current, and onDataAlreadyProcessed on later
 * selections.
 */
package com.tallelia.apublic.master

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

abstract class MasterPagerFragment : Fragment() {

    protected var index = 0
    private var isFragmentCurrent = false
    protected var isAnimEnded = false
        private set
    var isDataLoaded = false
        private set
    private var isPreDataLoaded = false

    private inner class MasterPagerReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts that arrive after the view is gone or the fragment is detached are
            // ignored.
            if (view != null && activity != null) {
                when {
                    intent.action?.contains(MasterPagerActivity.actionPageIdle) == true -> {
                        // page affichée et au repos
                        this@MasterPagerFragment.onPageFocusedAndIdle()
                    }
                    intent.action?.contains(MasterPagerActivity.actionPageSelected) == true -> {
                        // page sélectionnée : elle devient la page courante
                        isFragmentCurrent = true
                        launchAllIfOk()
                        this@MasterPagerFragment.onPageSelected()
                    }
                    intent.action?.contains(MasterPagerActivity.actionAnimEnded) == true -> {
                        // fin de l'animation : seule la page courante charge ses données
                        val current = intent.getIntExtra("current", 0)
                        isAnimEnded = true
                        // For example, with current 2 only the fragment whose index is 2 loads its
                        // data; the others only get initPreData.
                        isFragmentCurrent = (current == index)
                        launchAllIfOk()
                    }
                }
            }
        }
    }

    private val receiverMaster = MasterPagerReceiver()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The host must be a MasterPagerActivity; any other host throws ClassCastException here.
        isAnimEnded = (activity as MasterPagerActivity).isAnimEnded()
        arguments?.run {
            index = getInt("index")
            // The "isCurrent" argument counts only if the animation has already ended; otherwise
            // the animation-ended broadcast decides.
            isFragmentCurrent = getBoolean("isCurrent") && isAnimEnded
        }
        // The flags are reset so that a recreated view on the same instance loads its data again.
        isDataLoaded = false
        isPreDataLoaded = false
        val filter = IntentFilter()

        // The animation-ended action is only needed while the animation is still running.
        if (!isAnimEnded) {
            filter.addAction(MasterPagerActivity.actionAnimEnded)
        }

        filter.addAction("${MasterPagerActivity.actionPageIdle}-$index")
        filter.addAction("${MasterPagerActivity.actionPageSelected}-$index")
        activity?.let { LocalBroadcastManager.getInstance(it).registerReceiver(receiverMaster, filter) }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        launchAllIfOk()
    }

    /**
     * Nothing runs until the animation has ended. Pre-data loads for every page before the
     * current-page check, and the flags make each load happen at most once per view.
     */
    private fun launchAllIfOk() {
        if (isAnimEnded) {
            if (!isPreDataLoaded) {
                isPreDataLoaded = true
                initPreData()
            }
            if (isFragmentCurrent) {
                if (!isDataLoaded) {
                    isDataLoaded = true
                    initData()
                } else {
                    onDataAlreadyProcessed()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (activity != null) {
            try {
                activity?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(receiverMaster) }
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }

        }
    }

    protected abstract fun initView()
    protected abstract fun initPreData()
    protected abstract fun initData()
    protected abstract fun onDataAlreadyProcessed()
    protected abstract fun onPageSelected()
    protected abstract fun onPageFocusedAndIdle()
}
