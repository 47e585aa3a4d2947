package com.fenvivio

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fenvivio.state.AudioViewModel
import com.fenvivio.ui.navigation.AppNavigation
import com.fenvivio.ui.theme.MyApplicationTheme

@Composable
fun App() {
    // The activity owns the view model, so every destination shares one instance.
    val viewModel: AudioViewModel = viewModel()
    MyApplicationTheme {
        AppNavigation(viewModel)
    }
}
