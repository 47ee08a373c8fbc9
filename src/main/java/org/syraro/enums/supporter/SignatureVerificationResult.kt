/*
 * Sealed result of a signature check: Success carries the found Signature set, while the three
 * objects are failure cases with no payload.
 */
package org.syraro.enums.supporter

import android.content.pm.Signature

sealed class SignatureVerificationResult {
    data class Success(val signatures: Set<Signature>) : SignatureVerificationResult()
    object PackageNotFound : SignatureVerificationResult()
    object NoSignatureFound : SignatureVerificationResult()
    object UnknownError : SignatureVerificationResult()
}
