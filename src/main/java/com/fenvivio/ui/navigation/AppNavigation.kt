/*
 * Builds the app's single Compose navigation graph, in which string routes pick the screen and the
 * graph starts at "splash". Every screen that reads state gets the same AudioViewModel instance,
 * so a value one screen sets is seen by the next. Splash, onboarding and processing remove
 * themselves from the back stack when they move forward, so Back never returns to them.
 */
package com.fenvivio.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.fenvivio.state.AudioViewModel
import com.fenvivio.ui.screens.DashboardScreen
import com.fenvivio.ui.screens.OnboardingScreen
import com.fenvivio.ui.screens.PlayerScreen
import com.fenvivio.ui.screens.ProcessingScreen
import com.fenvivio.ui.screens.SettingsScreen
import com.fenvivio.ui.screens.SplashScreen

@Composable
fun AppNavigation(viewModel: AudioViewModel) {
    // rememberNavController keeps the same controller across recompositions, so the back stack
    // survives redraws.
    val controller = rememberNavController()
    
    NavHost(
        navController = controller,
        startDestination = "splash"
    ) {
        composable("splash") {
            SplashScreen(
                onNavigateNext = { hasPermissions ->
                    controller.navigate(if (hasPermissions) "dashboard" else "onboarding") {
                        // Inclusive popping removes splash itself, so Back from dashboard or
                        // onboarding leaves the graph instead of showing splash again.
                        popUpTo("splash") { inclusive = true }
                    }
                }
            )
        }
        
        composable("onboarding") {
            OnboardingScreen(
                onComplete = {
                    controller.navigate("dashboard") {
                        popUpTo("onboarding") { inclusive = true }
                    }
                }
            )
        }
        
        composable("dashboard") {
            DashboardScreen(
                model = viewModel,
                onNavigateToProcessing = { controller.navigate("processing") },
                onNavigateToPlayer = { controller.navigate("player") },
                onNavigateToSettings = { controller.navigate("settings") }
            )
        }
        
        // Cancel clears selectedVideoUri before popping, so no selected video is left in the view
        // model after leaving.
        composable("processing") {
            ProcessingScreen(
                viewModel = viewModel,
                onProcessComplete = {
                    controller.navigate("player") {
                        // With processing popped, the stack goes from dashboard, processing to
                        // dashboard, player, so Back from player lands on dashboard.
                        popUpTo("processing") { inclusive = true }
                    }
                },
                onCancel = {
                    viewModel.selectedVideoUri = null
                    controller.popBackStack()
                }
            )
        }
        
        composable("player") {
            PlayerScreen(
                model = viewModel,
                onBack = {
                    viewModel.selectedVideoUri = null
                    controller.popBackStack()
                },
                onNavigateToSettings = { controller.navigate("settings") }
            )
        }
        
        // Settings is pushed from both dashboard and player, and popBackStack returns to whichever
        // screen opened it.
        composable("settings") {
            SettingsScreen(
                model = viewModel,
                onBack = { controller.popBackStack() }
            )
        }
    }
}
