// Stand-in for the StartApp ad SDK, which no registry serves: it holds only the member the app
// calls, shows no ads and contacts no server.
package com.startapp.sdk.adsbase

import android.content.Context

object StartAppSDK {
    fun init(context: Context, appId: String) {
    }
}
