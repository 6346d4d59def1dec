// Stand-in for the AppLovin MAX SDK's entry point (an ad service, not rebuilt), called members only.
package com.applovin.sdk

import android.content.Context

class AppLovinSdk private constructor() {
  var mediationProvider: String? = null

  fun showMediationDebugger() {
    println("mediation debugger shown")
  }

  interface SdkInitializationListener {
    fun onSdkInitialized(configuration: AppLovinSdkConfiguration?)
  }

  companion object {
    private val instance = AppLovinSdk()

    fun getInstance(context: Context?): AppLovinSdk = instance

    /**
     * Calls back at once, unlike the SDK, which initializes asynchronously.
     */
    fun initializeSdk(context: Context?, listener: SdkInitializationListener?) {
      listener?.onSdkInitialized(AppLovinSdkConfiguration())
    }
  }
}

class AppLovinSdkConfiguration
