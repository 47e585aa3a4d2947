/*
 * Starts the app: initialises the StartApp SDK with this activity, turns on edge-to-edge drawing,
 * then sets the Compose function App as the window's content.
 */
package com.fenvivio

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.startapp.sdk.adsbase.StartAppSDK

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID")

        enableEdgeToEdge()
        setContent {
            App()
        }
    }
}
