/*
 * Shows why the project needs support, with donate and contribute links, and, when the caller
 * asks, lets a user prove supporter status in one of two ways. A typed code is checked as an ECDSA
 * signature over its payload. The companion app is checked by comparing its signing certificates
 * with this app's and with the supporter public key. Both checks return a string resource id that
 * the screen shows, and only the two success ids set supporter status through onSupporterChange.
 * Every failure is turned into its own message rather than thrown.
 */
package org.syraro.ui.screens.shared

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import java.io.ByteArrayInputStream
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.SignatureException
import java.security.cert.CertificateFactory
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import org.syraro.R
import org.syraro.enums.supporter.SignatureVerificationResult
import org.syraro.ui.components.SyraRoButton
import org.syraro.ui.components.SyraRoLazyColumn
import org.syraro.ui.components.SyraRoScaffold
import org.syraro.ui.components.dialogs.UrlActionDialog
import org.syraro.ui.screens.shared.ComposableSingletons.SupportScreenKt as Pieces

/** The package of the supporter companion app. */
const val COMPANION_APP_PACKAGE = "org.syraro.supporter"

// The supporter public key (Base64 of its X.509 encoding). None ships with the app, so every code
// and every companion app is refused.
private const val SUPPORTER_PUBLIC_KEY = ""
/**
 * The key is parsed as an EC key from its X.509 encoding, and codes are checked with ECDSA over
 * SHA-256, so the issuer of codes must sign with the matching private key under these settings.
 */
private const val KEY_ALGORITHM = "EC"
private const val SIGNATURE_ALGORITHM = "SHA256withECDSA"

/**
 * Why the app needs support, with donate and contribute links; with [supporterInfo], the supporter
 * section: a supporter is thanked, anyone else can verify a code or the companion app.
 */
@Composable
fun SupportScreen(
    onBack: () -> Unit,
    supporterInfo: Boolean,
    isSupporter: Boolean,
    onSupporterChange: (Boolean) -> Unit,
) {
    // Resources are read here because the click lambdas below are not composable and can't call
    // stringResource.
    val resources = LocalResources.current
    val context = LocalContext.current
    // This holds the link about to be opened. It is saveable, so the dialog survives a
    // configuration change, and it is cleared when the dialog is dismissed.
    var url by rememberSaveable { mutableStateOf<String?>(null) }
    url?.let { UrlActionDialog(url = it) { url = null } }
    var code by rememberSaveable { mutableStateOf("") }
    // The string id of the last verification's answer; 0 before any.
    var answer by rememberSaveable { mutableIntStateOf(0) }
    // Every answer is recorded, but only the two valid ids report success; a failure never resets
    // supporter status to false.
    val onAnswer = { result: Int ->
        answer = result
        if (result == R.string.valid_code || result == R.string.valid_companion_app_signature) onSupporterChange(true)
    }

    SyraRoScaffold(title = AnnotatedString(stringResource(R.string.support_project)), onNavigateBack = onBack) { innerPadding ->
        SyraRoLazyColumn(innerPadding = innerPadding, spacing = 15.dp) {
            item(content = Pieces.heartItem)
            item(content = Pieces.titleItem)
            item(content = Pieces.motivationCardItem)
            item {
                // Both link buttons only set url, which opens the dialog above.
                Button(
                    onClick = { url = resources.getString(R.string.url_donate) },
                    modifier = Modifier.fillMaxWidth(),
                    shapes = ButtonDefaults.shapes(),
                    contentPadding = ButtonDefaults.MediumContentPadding,
                    content = Pieces.donateContent,
                )
            }
            item {
                Button(
                    onClick = { url = resources.getString(R.string.url_contribute) },
                    modifier = Modifier.fillMaxWidth(),
                    shapes = ButtonDefaults.shapes(),
                    contentPadding = ButtonDefaults.MediumContentPadding,
                    content = Pieces.contributeContent,
                )
            }
            item(content = Pieces.motivation4CardItem)
            // The supporter section appears only when the caller asks for it.
            if (supporterInfo) {
                item(content = Pieces.versionItem)
                item(content = Pieces.versionCardItem)
                // Once the parent passes isSupporter as true after a successful check, this branch
                // replaces the form, and the last answer is no longer shown.
                if (isSupporter) {
                    item { Text(stringResource(R.string.thank_supporter), style = MaterialTheme.typography.titleLarge) }
                } else {
                    item { Text(stringResource(R.string.code_desc)) }
                    item {
                        OutlinedTextField(
                            value = code,
                            onValueChange = { code = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = Pieces.insertCodeContent,
                            singleLine = true,
                        )
                    }
                    item {
                        SyraRoButton(text = stringResource(R.string.verify_code), icon = painterResource(R.drawable.ic_check)) {
                            // Surrounding spaces are trimmed, so a pasted code still splits into
                            // exactly its two parts.
                            onAnswer(verifyCode(code.trim()))
                        }
                    }
                    item { Text(stringResource(R.string.companion_app_desc)) }
                    item {
                        SyraRoButton(text = stringResource(R.string.verify_companion_app), icon = painterResource(R.drawable.ic_badge)) {
                            onAnswer(verifyCompanionApp(context))
                        }
                    }
                    // 0 means no check has run yet, and stringResource can't resolve 0, so nothing
                    // is shown until then.
                    if (answer != 0) item { Text(stringResource(answer), textAlign = TextAlign.Center) }
                }
            }
        }
    }
}

/** A refused check, with the string that tells why. */
private class Refused(val answer: Int) : Exception()

/**
 * The supporter public key.
 * @throws Refused when it is missing or can't be read.
 */
private fun supporterPublicKey(): PublicKey {
    /**
     * The checks go in order: blank text, then Base64, then X.509 parsing as an EC key, and each
     * failure maps to its own message. The key is rebuilt on every call.
     */
    if (SUPPORTER_PUBLIC_KEY.isBlank()) throw Refused(R.string.public_key_not_initialized_properly)
    val bytes = try {
        Base64.getDecoder().decode(SUPPORTER_PUBLIC_KEY)
    } catch (e: IllegalArgumentException) {
        throw Refused(R.string.inappropriate_public_key_string)
    }
    return try {
        KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(X509EncodedKeySpec(bytes))
    } catch (e: NoSuchAlgorithmException) {
        throw Refused(R.string.algorithm_not_available)
    } catch (e: InvalidKeySpecException) {
        throw Refused(R.string.invalid_public_key_encoding)
    }
}

/**
 * Checks a supporter code "<payload>.<signature>": the Base64 signature of the payload by the
 * supporter key.
 * @return The string id of the answer: valid_code, or why the code is refused.
 */
internal fun verifyCode(code: String): Int = try {
    // split keeps empty pieces, so the cases come out as follows: "abc" and "" give one part
    // (missing dot), "a.b.c" gives three and "a." gives ["a", ""] (both malformed), and "a.b" goes
    // on to decoding.
    val parts = code.split('.')
    if (parts.size < 2) throw Refused(R.string.missing_dot_separator)
    if (parts.size > 2 || parts.any { it.isEmpty() }) throw Refused(R.string.malformed_code)
    // Only the signature part is Base64; the payload is verified as its own text bytes.
    val signature = try {
        Base64.getDecoder().decode(parts[1])
    } catch (e: IllegalArgumentException) {
        throw Refused(R.string.invalid_signature_encoding)
    }
    val verifier = try {
        java.security.Signature.getInstance(SIGNATURE_ALGORITHM)
    } catch (e: NoSuchAlgorithmException) {
        throw Refused(R.string.algorithm_not_available)
    }
    // The key is read here. A missing or unreadable key ends in the outer Refused catch with its
    // own message, while a key the verifier rejects gives invalid_public_key.
    try {
        verifier.initVerify(supporterPublicKey())
    } catch (e: InvalidKeyException) {
        throw Refused(R.string.invalid_public_key)
    }
    // Kotlin's toByteArray encodes the text as UTF-8, so the signer must sign the UTF-8 bytes of
    // the payload text.
    verifier.update(parts[0].toByteArray())
    if (verifier.verify(signature)) R.string.valid_code else R.string.invalid_code
} catch (e: Refused) {
    e.answer
} catch (e: SignatureException) {
    // verify throws SignatureException for a signature it can't parse; that is treated as a wrong
    // code, not as an error.
    R.string.invalid_code
}

/** The signing certificates of [packageName], read through the package manager. */
private fun signaturesOf(context: Context, packageName: String): SignatureVerificationResult = try {
    // Reads the current APK content signers. A missing signingInfo becomes an empty array and so
    // gives NoSignatureFound.
    val signers = context.packageManager
        .getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
        .signingInfo?.apkContentsSigners.orEmpty()
    if (signers.isEmpty()) SignatureVerificationResult.NoSignatureFound
    else SignatureVerificationResult.Success(signers.toSet())
} catch (e: PackageManager.NameNotFoundException) {
    SignatureVerificationResult.PackageNotFound
} catch (e: Exception) {
    // Any other failure of the lookup is reported as UnknownError instead of being thrown.
    SignatureVerificationResult.UnknownError
}

/**
 * Checks the companion app: it must be signed like SyraRo itself, with a certificate of the
 * supporter key.
 * @return The string id of the answer: valid_companion_app_signature, or why it is refused.
 */
internal fun verifyCompanionApp(context: Context): Int {
    // The companion is looked up first, so a missing companion is reported even when this app's
    // own lookup would also fail. For either package, any result other than Success or
    // PackageNotFound becomes that package's signature error message.
    val companion = when (val result = signaturesOf(context, COMPANION_APP_PACKAGE)) {
        is SignatureVerificationResult.Success -> result.signatures
        SignatureVerificationResult.PackageNotFound -> return R.string.companion_app_not_found
        else -> return R.string.companion_signature_error
    }
    val own = when (val result = signaturesOf(context, context.packageName)) {
        is SignatureVerificationResult.Success -> result.signatures
        SignatureVerificationResult.PackageNotFound -> return R.string.syraro_app_not_found
        else -> return R.string.syraro_signature_error
    }
    // Without a readable supporter key no certificate can hold it.
    val key = try {
        supporterPublicKey()
    } catch (e: Refused) {
        return R.string.invalid_companion_app_signature
    }
    // This passes only when both apps have exactly the same set of signers and every one of those
    // certificates holds the supporter key; one extra or missing signer fails the equality.
    return if (companion == own && companion.all { it.publicKey() == key }) R.string.valid_companion_app_signature
    else R.string.invalid_companion_app_signature
}

/**
 * Parses the signature bytes as an X.509 certificate to reach its public key.
 */
private fun Signature.publicKey(): PublicKey =
    CertificateFactory.getInstance("X.509").generateCertificate(ByteArrayInputStream(toByteArray())).publicKey
