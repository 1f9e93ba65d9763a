package com.ccisoftwaretoolkit.vdrscopepro

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.ViewModelStore
import unnamed.AppNavController
import unnamed.BackDispatcherOwner
import unnamed.Composition
import unnamed.ScreenLifecycle
import unnamed.StoreOwner
import unnamed.TabScreens
import unnamed.setContent

/** The launcher: shows the main screen and owns the view models it loads. */
class MainActivity : Activity(), StoreOwner, BackDispatcherOwner {
    override val viewModelStore = ViewModelStore()
    override var backNavigation: AppNavController? = null
    private val lifecycle = ScreenLifecycle()
    private var composition: Composition? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        composition = setContent(this, this, lifecycle) { composer -> TabScreens.MainScreen(null, composer, 0) }
    }

    override fun onResume() {
        super.onResume()
        lifecycle.dispatch(true)
    }

    override fun onPause() {
        lifecycle.dispatch(false)
        super.onPause()
    }

    /** Back pops the app's navigation back stack; only at the start route does it finish. */
    @Suppress("OVERRIDE_DEPRECATION")
    override fun onBackPressed() {
        if (backNavigation?.popBackStack() != true) finish()
    }

    override fun onDestroy() {
        composition?.dispose()
        viewModelStore.clear()
        super.onDestroy()
    }
}
