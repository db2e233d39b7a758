/*
 * Biometric-gated AES encryption built on the Android Keystore and AndroidX BiometricPrompt.
 * startBiometric checks device capability; requestBiometric then fetches or creates a named
 * CBC/PKCS7 key that requires user authentication, initialises a cipher for encryption when no IV
 * is given or decryption when one is, and shows the prompt with that cipher wrapped in a
 * CryptoObject. The caller's callback gets the authenticated result, whose cipher is then used
 * through the encrypt or decrypt extensions, which Base64 URL-safe encode or decode the data. A
 * shared, lazily created BiometricManager backs the capability checks, and gotoAddBiometric sends
 * users to enrolment.
 */
package com.calvitec.mvvm.utils.biometric

import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import android.util.Base64

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.biometric.BiometricPrompt.CryptoObject
import androidx.biometric.BiometricPrompt.PromptInfo
import androidx.core.content.ContextCompat

import com.calvitec.mvvm.MvvmConf
import com.calvitec.mvvm.R
import com.calvitec.mvvm.app
import com.calvitec.mvvm.base.MvvmActivity
import com.calvitec.mvvm.utils.activity.getResString

import java.security.KeyStore
import java.util.concurrent.CancellationException

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

/**
 * Keystore type and provider name for keys managed by the Android Keystore system.
 */
private const val ANDROID_KEY_STORE = "AndroidKeyStore"

/**
 * Created on first use from the application context and shared by every capability check in this
 * file.
 */
private val biometricManager: BiometricManager by lazy {
    BiometricManager.from(app)
}

/**
 * 调用生物识别接口
 *
 * @param iv 为空时加密，否则用此iv解密
 * @param keyName 密钥在AndroidKeyStore中的别名
 * @param cryptoObjectCall 最终回调，结果和异常结果回调。认证出错或用户取消时异常为 [CancellationException]
 */
fun AppCompatActivity.startBiometric(iv:ByteArray?, keyName:String, authenticators:Int = BiometricManager.Authenticators.BIOMETRIC_WEAK
    ,dialogInfo: (BiometricPrompt.PromptInfo.Builder.()->Unit)? = null, cryptoObjectCall:(BiometricPrompt.AuthenticationResult?,Throwable?)->Unit){
    // Both the requested authenticators and BIOMETRIC_STRONG must report success, since a
    // CryptoObject-based prompt requires a strong biometric; otherwise the callback gets
    // UnsupportedOperationException with the canAuthenticate code in its message.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && canAuthenticateBiometric(authenticators)
        && canAuthenticateBiometric(BiometricManager.Authenticators.BIOMETRIC_STRONG)) {
        requestBiometric(iv,keyName,dialogInfo,cryptoObjectCall)
    }else{
        cryptoObjectCall.invoke(null, UnsupportedOperationException("此设备不支持生物识别（${biometricManager.canAuthenticate(authenticators)}）"))
    }
}

/**
 * True only when authentication is possible but nothing is enrolled; other failures, such as
 * missing hardware, return false.
 */
fun isNeedAddBiometric(authenticators:Int = BiometricManager.Authenticators.BIOMETRIC_WEAK):Boolean{
    val canResult = biometricManager.canAuthenticate(authenticators)
    return canResult == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED
}

/**
 * 提示用户并配置生物识别
 */
fun MvvmActivity<*, *>?.gotoAddBiometric(onResult:(Int?,Intent?)->Unit){
    if(this == null) return
    // ACTION_BIOMETRIC_ENROLL opens the system enrolment screen, and the extra limits enrolment to
    // strong biometrics or the device credential.
    val enrollIntent = Intent(Settings.ACTION_BIOMETRIC_ENROLL)
    enrollIntent.putExtra(Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED,
        BiometricManager.Authenticators.BIOMETRIC_STRONG or BiometricManager.Authenticators.DEVICE_CREDENTIAL)
    // The result code and data from the settings screen are delivered to onResult through the
    // activity's navigateForResultHelper.
    navigateForResultHelper.navigateForResult(enrollIntent,null,onResult)
}

fun canAuthenticateBiometric(authenticators:Int = BiometricManager.Authenticators.BIOMETRIC_WEAK):Boolean{
    val canResult = biometricManager.canAuthenticate(authenticators)
    // Only BIOMETRIC_SUCCESS counts; codes such as BIOMETRIC_ERROR_NONE_ENROLLED or
    // BIOMETRIC_ERROR_HW_UNAVAILABLE give false.
    return canResult == BiometricManager.BIOMETRIC_SUCCESS
}

/**
 * 加密
 */
@RequiresApi(Build.VERSION_CODES.M)
fun BiometricPrompt.AuthenticationResult.encrypt(input:String?): String? {
    // Returns null for null input, when the prompt carried no cipher, or when doFinal throws, for
    // example because the cipher was initialised for decryption.
    if(input == null) return null
    val cipher = this.cryptoObject?.cipher ?: return null
    var result:String? = null
    kotlin.runCatching {
        // URL_SAFE swaps + and / for - and _, but without NO_WRAP the output can still contain
        // line breaks for long inputs.
        result = Base64.encodeToString(cipher.doFinal(input.toByteArray(Charsets.UTF_8)), Base64.URL_SAFE)
    }.onFailure {
        if(MvvmConf.isDebug()){
            it.printStackTrace()
        }
    }
    return result
}
/**
 * 解密
 */
@RequiresApi(Build.VERSION_CODES.M)
fun BiometricPrompt.AuthenticationResult.decrypt(input:String?):String? {
    if(input == null) return null
    val cipher = this.cryptoObject?.cipher ?: return null
    var result:String? = null
    kotlin.runCatching {
        // Decodes with the same URL_SAFE flag used by encrypt, so its strings round-trip; a wrong
        // key, IV or padding makes doFinal throw, and null is returned.
        result = String(cipher.doFinal(Base64.decode(input, Base64.URL_SAFE)), Charsets.UTF_8)
    }.onFailure {
        if(MvvmConf.isDebug()){
            it.printStackTrace()
        }
    }

    return result
}

/**
 * Runs the key, cipher and prompt setup inside runCatching, so any exception thrown during setup
 * reaches cryptoObjectCall instead of propagating to the caller.
 */
@RequiresApi(Build.VERSION_CODES.N)
fun AppCompatActivity.requestBiometric(iv:ByteArray?, keyName:String, dialogInfo: (BiometricPrompt.PromptInfo.Builder.()->Unit)? = null, cryptoObjectCall:(BiometricPrompt.AuthenticationResult?,Throwable?)->Unit){
    kotlin.runCatching {
        val keyResult = getSecretKey(keyName)
        // A failure to read an existing key is reported in the pair's second value and passed on
        // without showing the prompt; since runCatching is inline, this return leaves
        // requestBiometric itself.
        if(keyResult.second != null){
            cryptoObjectCall.invoke(null, keyResult.second)
            return
        }
        val secretKey = keyResult.first
        val cipher = getCipher()
        // Without an IV the keystore cipher creates a fresh random IV, readable as cipher.iv on
        // the authenticated result; the caller must keep it and pass it back as iv to decrypt, or
        // the final block fails.
        if (iv == null) {
            cipher.init(Cipher.ENCRYPT_MODE, secretKey)
        } else {
            cipher.init(Cipher.DECRYPT_MODE, secretKey, IvParameterSpec(iv))
        }
        // Set up the crypto object for later. The object will be authenticated by use
        // of the biometric prompt.
        val promptInfo = PromptInfo.Builder()
            .setTitle(app.getResString(R.string.app_name))
            .setNegativeButtonText(app.getResString(android.R.string.cancel))
            .setSubtitle("请求生物识别")
        // dialogInfo runs after the defaults, so it can override the title, subtitle or negative
        // button text.
        if(dialogInfo != null){
            promptInfo.apply(dialogInfo)
        }
        val promptInfo2 = promptInfo.build()

        // Display prompt to user and wait for authentication.
        val cancellationExecutor = ContextCompat.getMainExecutor(app)
        val biometricPrompt = BiometricPrompt(this, cancellationExecutor,
            object : BiometricPrompt.AuthenticationCallback() {
                // Terminal errors, including the user pressing the negative button, reach the
                // caller as a CancellationException carrying the error text.
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    super.onAuthenticationError(errorCode, errString)
                    cryptoObjectCall.invoke(null,CancellationException(errString.toString()))
                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)
                    cryptoObjectCall.invoke(result,null)
                }

                // A biometric that was read but not recognised; the prompt stays open, so the
                // callback can be invoked again later with a success or an error.
                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                    cryptoObjectCall.invoke(null,Throwable("验证失败"))
                }
            })

        // The key requires user authentication, so the cipher cannot complete doFinal until this
        // prompt succeeds.
        biometricPrompt.authenticate(promptInfo2, CryptoObject(cipher))
    }.onFailure {
        if(MvvmConf.isDebug()){
            it.printStackTrace()
        }
        // An invalidated key, for example after a new fingerprint is enrolled, is deleted so the
        // next request generates a fresh one; data encrypted under the old key can no longer be
        // decrypted.
        if(it is KeyPermanentlyInvalidatedException){
            kotlin.runCatching {
                KeyStore.getInstance(ANDROID_KEY_STORE).apply { load(null) }.deleteEntry(keyName)
            }
        }
        cryptoObjectCall.invoke(null,it)
    }
}

/**
 * Creates an AES key in the Android Keystore under keyName, limited to CBC with PKCS7 padding and
 * usable only after user authentication.
 */
@RequiresApi(Build.VERSION_CODES.M)
private fun generateSecretKey(keyName: String): SecretKey {
    val keyGenParams = KeyGenParameterSpec.Builder(
        keyName,
        KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
    )
        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
        .setUserAuthenticationRequired(true)
        // Invalidate the keys if the user has registered a new biometric
        // credential, such as a new fingerprint. Can call this method only
        // on Android 7.0 (API level 24) or higher. The variable
        // "invalidatedByBiometricEnrollment" is true by default.
        .setInvalidatedByBiometricEnrollment(true)
        .build()
    val keyGenerator = KeyGenerator.getInstance(
        KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE)
    keyGenerator.init(keyGenParams)
    return keyGenerator.generateKey()
}

/**
 * An existing alias yields the key paired with null, or null paired with the error when the entry
 * cannot be read; that entry is then deleted, so a later call generates a new key. A missing alias
 * generates a key, and generation errors propagate as exceptions.
 */
@RequiresApi(Build.VERSION_CODES.M)
private fun getSecretKey(keyName: String): Pair<SecretKey?,Throwable?> {
    val keyStore = KeyStore.getInstance(ANDROID_KEY_STORE)

    // Before the keystore can be accessed, it must be loaded.
    keyStore.load(null)

    return if(keyStore.containsAlias(keyName)){
        kotlin.runCatching{
            // The cast throws ClassCastException if the alias holds a non-secret key, which is
            // handled like any other read failure.
            keyStore.getKey(keyName, null) as SecretKey to null
        }.onFailure {
            if(MvvmConf.isDebug()){
                it.printStackTrace()
            }
            kotlin.runCatching {
                keyStore.deleteEntry(keyName)
            }.onFailure {
                if(MvvmConf.isDebug()){
                    it.printStackTrace()
                }
            }
        }.getOrElse { null to it }
    }else{
        generateSecretKey(keyName) to null
    }
}

private fun getCipher(): Cipher {
    // Builds AES/CBC/PKCS7Padding to match the block mode and padding the key was generated with;
    // a different transformation would be rejected at cipher.init.
    val transformation = "${KeyProperties.KEY_ALGORITHM_AES}/${KeyProperties.BLOCK_MODE_CBC}/${KeyProperties.ENCRYPTION_PADDING_PKCS7}"
    return Cipher.getInstance(transformation)
}
