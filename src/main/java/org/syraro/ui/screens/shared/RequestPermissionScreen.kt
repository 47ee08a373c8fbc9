/*
 * Explains each permission the app uses, asks for the notification permission, and lets the user
 * choose whether to be asked again before the next workout. The grant state lives in two local
 * values. The first is read from the system when the screen is composed, and after that both
 * change only through the result of the system request. The parent owns the ask-again preference
 * and receives every change to it. Back and Continue are handed to the parent, and Continue works
 * whether or not the permission was granted.
 */
package org.syraro.ui.screens.shared

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.AnnotatedString
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import org.syraro.R
import org.syraro.ui.components.SyraRoButton
import org.syraro.ui.components.SyraRoLazyColumn
import org.syraro.ui.components.SyraRoScaffold
import org.syraro.ui.components.SyraRoSubtitle

/**
 * Shown before a workout starts while notifications are not allowed: what the app asks for and
 * why, the system request, and whether to ask again before the next workout.
 */
@Composable
fun RequestPermissionScreen(
    onBack: () -> Unit,
    onContinue: () -> Unit,
    requestPermissionNextTime: Boolean,
    onRequestPermissionNextTimeChange: (Boolean) -> Unit,
) {
    val context = LocalContext.current
    // Read once, when the screen enters composition; after that only the launcher result changes
    // it, because remember has no key that would read the permission again.
    var isGranted by remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED
        )
    }
    // Denied with no rationale to show: the system asks no more, only the settings can allow it.
    var isPermanentlyDenied by remember { mutableStateOf(false) }
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        isGranted = granted
        // After a denial, a false rationale means the system will not show its dialog again.
        // Example: denied with no rationale gives true. Denied with a rationale gives false, and
        // so does a context that isn't an Activity, because the let yields null and null == true
        // is false.
        isPermanentlyDenied = !granted && (context as? Activity)?.let {
            !ActivityCompat.shouldShowRequestPermissionRationale(it, Manifest.permission.POST_NOTIFICATIONS)
        } == true
    }

    SyraRoScaffold(
        title = AnnotatedString(stringResource(R.string.before_starting_the_workout)),
        onNavigateBack = onBack,
    ) { innerPadding ->
        SyraRoLazyColumn(innerPadding = innerPadding) {
            item {
                SyraRoSubtitle(title = stringResource(R.string.privacy_notice)) {
                    Text(stringResource(R.string.privacy_notice_summary))
                }
            }
            // One paragraph per kind of permission, shown in this fixed order whatever is granted.
            item { Text(stringResource(R.string.privacy_notice_default_perm), Modifier.fillMaxWidth()) }
            item { Text(stringResource(R.string.privacy_notice_foreground_perm), Modifier.fillMaxWidth()) }
            item { Text(stringResource(R.string.privacy_notice_optional_perm), Modifier.fillMaxWidth()) }
            item { Text(stringResource(R.string.privacy_notice_notification_perm), Modifier.fillMaxWidth()) }
            item {
                // Once the system stops asking, the description switches to the text that points
                // to the settings.
                SyraRoSubtitle(title = stringResource(R.string.notifications_permission)) {
                    Text(
                        stringResource(
                            if (isPermanentlyDenied) R.string.notifications_permission_permanently_denied_desc
                            else R.string.notifications_permission_desc
                        )
                    )
                }
            }
            item {
                // When the dialog can no longer appear, the button opens this app's notification
                // settings instead, naming the app by its package.
                if (isPermanentlyDenied) {
                    SyraRoButton(text = stringResource(R.string.open_settings)) {
                        context.startActivity(
                            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                        )
                    }
                } else {
                    // Once granted, the button stays selected and disabled, so the request can't
                    // be launched again from here.
                    SyraRoButton(
                        text = stringResource(R.string.notifications_permission),
                        isSelected = isGranted,
                        enabled = !isGranted,
                    ) { launcher.launch(Manifest.permission.POST_NOTIFICATIONS) }
                }
            }
            // The note appears only while the permission is missing.
            if (!isGranted) item { Text(stringResource(R.string.app_works_without_permission), Modifier.fillMaxWidth()) }
            item {
                // The whole row toggles, so its text is part of the switch.
                Row(
                    modifier = Modifier.fillMaxWidth().toggleable(
                        value = !requestPermissionNextTime,
                        role = Role.Switch,
                        onValueChange = { onRequestPermissionNextTimeChange(!it) },
                    ),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(stringResource(R.string.dont_ask_again))
                    // The switch shows the inverse of the preference, so on means don't ask. Its
                    // own callback is null, so taps go to the row's toggleable, which stores the
                    // negated value. Example: a preference of true shows the switch off; a tap
                    // yields it = true and stores false.
                    Switch(checked = !requestPermissionNextTime, onCheckedChange = null)
                }
            }
            // Continue is enabled whatever the grant state, and the switch value has already
            // reached the parent on each toggle.
            item { SyraRoButton(text = stringResource(R.string.label_continue), onClick = onContinue) }
        }
    }
}
