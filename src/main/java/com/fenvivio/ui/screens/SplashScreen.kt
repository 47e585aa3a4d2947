/*
 * Shows an animated splash screen, then reports whether the app can read media. A one-shot effect
 * flips a flag that starts the entrance animations. After a fixed wait, the same effect checks
 * read permissions for the running platform version and passes the result to the caller. PulseGlow
 * draws a breathing ring; two copies, started at different times, sit behind the central icon.
 */
package com.fenvivio.ui.screens

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.StartOffset
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GraphicEq
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import kotlinx.coroutines.delay

/**
 * The effect is keyed on Unit, so it runs once while the screen stays in composition and does not
 * restart on recomposition. If the screen leaves composition before the wait ends, the coroutine
 * is cancelled and onNavigateNext is not called.
 */
@Composable
fun SplashScreen(
    onNavigateNext: (hasPermissions: Boolean) -> Unit
) {
    val context = LocalContext.current
    // Starts false so the first frame draws the content at alpha 0 and scale 0.9. Setting it to
    // true in the effect animates both values to 1.
    var startAnimation by remember { mutableStateOf(false) }

    LaunchedEffect(Unit) {
        startAnimation = true
        // The 2000 ms wait is longer than the 800 ms entrance tweens, so the logo stays fully
        // visible for about 1200 ms before the callback.
        delay(2000)
        
        var hasMediaPermission = false

        // On API 34 and above, any one of the three grants counts. For example, a user who allowed
        // only selected items has selectedPerm true, so the result is true even with both full
        // grants denied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            val videoPerm = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED
            val audioPerm = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED
            val selectedPerm = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED
            hasMediaPermission = videoPerm || audioPerm || selectedPerm
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33, either video or audio access is enough.
            val videoPerm = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED
            val audioPerm = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED
            hasMediaPermission = videoPerm || audioPerm
        } else {
            // Below API 33, the single storage read permission decides the result.
            hasMediaPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        }

        // This only checks existing grants and never requests one, so the callback's receiver must
        // handle the false case.
        onNavigateNext(hasMediaPermission)
    }

    // Alpha and scale use the same 800 ms tween, so the fade and the zoom finish together.
    val alpha by animateFloatAsState(
        targetValue = if (startAnimation) 1f else 0f,
        animationSpec = tween(durationMillis = 800)
    )
    val scale by animateFloatAsState(
        targetValue = if (startAnimation) 1f else 0.9f,
        animationSpec = tween(durationMillis = 800)
    )

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.Center
    ) {
        // A static, heavily blurred disk at 10% opacity that gives a faint halo behind the
        // content. It does not take part in the entrance animation.
        Box(
            modifier = Modifier
                .size(300.dp)
                .blur(100.dp)
                .alpha(0.1f)
                .background(MaterialTheme.colorScheme.primaryContainer, CircleShape)
        )

        // Alpha and scale are applied on the column, so the icon and the title animate as one
        // unit.
        Column(
            modifier = Modifier
                .alpha(alpha)
                .scale(scale),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier.padding(bottom = 32.dp)
            ) {
                // The second ring starts 500 ms later, halfway through a 1000 ms leg, so the two
                // rings pulse out of step.
                PulseGlow(delayMillis = 0)
                PulseGlow(delayMillis = 500)

                // Drawn after the rings, so it sits on top of them. The rings span 128 × 0.95 ≈
                // 121.6 dp to 128 × 1.05 ≈ 134.4 dp, which is always wider than this 96 dp disk,
                // so they stay visible around its edge.
                Box(
                    modifier = Modifier
                        .size(96.dp)
                        .background(MaterialTheme.colorScheme.surfaceVariant, CircleShape)
                        .border(1.dp, MaterialTheme.colorScheme.surface, CircleShape)
                        .shadow(elevation = 30.dp, spotColor = MaterialTheme.colorScheme.primary, ambientColor = MaterialTheme.colorScheme.primary, shape = CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Default.GraphicEq,
                        contentDescription = "App Icon",
                        modifier = Modifier.size(48.dp),
                        tint = MaterialTheme.colorScheme.primary
                    )
                }
            }

            Text(
                text = "VidToAudio",
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Bold,
                letterSpacing = (-0.5).sp,
                style = MaterialTheme.typography.headlineLarge
            )
        }
    }
}

/**
 * Scale and alpha share one timing, so the ring brightens as it grows. Each leg lasts 1000 ms and
 * then reverses, giving a 2000 ms cycle that starts after delayMillis.
 */
@Composable
fun PulseGlow(delayMillis: Int) {
    val infiniteTransition = rememberInfiniteTransition()
    val scale by infiniteTransition.animateFloat(
        initialValue = 0.95f,
        targetValue = 1.05f,
        animationSpec = infiniteRepeatable(
            animation = tween(1000, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse,
            initialStartOffset = StartOffset(delayMillis)
        )
    )
    val alpha by infiniteTransition.animateFloat(
        initialValue = 0.15f,
        targetValue = 0.3f,
        animationSpec = infiniteRepeatable(
            animation = tween(1000, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse,
            initialStartOffset = StartOffset(delayMillis)
        )
    )

    // Only a 1 dp border is drawn. The ring is outlined, not filled, so the content behind it
    // shows through.
    Box(
        modifier = Modifier
            .size(128.dp)
            .scale(scale)
            .alpha(alpha)
            .border(1.dp, MaterialTheme.colorScheme.primary, CircleShape)
    )
}
