package com.ccisoftwaretoolkit.vdrscopepro

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.ViewModelStore
import unnamed.Composition
import unnamed.ScreenLifecycle
import unnamed.StoreOwner
import unnamed.TabScreens
import unnamed.setContent

/** The launcher: shows the main screen and owns the view models it loads. */
class MainActivity : Activity(), StoreOwner {
    override val viewModelStore = ViewModelStore()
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

    override fun onDestroy() {
        composition?.dispose()
        viewModelStore.clear()
        super.onDestroy()
    }
}
