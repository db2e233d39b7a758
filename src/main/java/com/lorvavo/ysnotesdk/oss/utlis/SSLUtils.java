/*
 * Builds a TLS socket factory for two-way authentication. A PKCS#12 client key store is read from
 * the app's assets and unlocked with one password. Its keys become the client's credentials, and
 * the supplied trust manager decides which server certificates are accepted. Any failure is
 * printed and yields null.
 */
package com.lorvavo.ysnotesdk.oss.utlis;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class SSLUtils {

    /**
     * 双向认证，确保安全。
     * @param context
     * @param path
     * @param code
     * @param trustManager
     * @return
     */
    public static SSLSocketFactory create(Context context, String path, String code, X509TrustManager trustManager) {
        try {
            // 1.创建：SSLSocketFactory
            KeyStore clientKeyStore = KeyStore.getInstance("pkcs12");//客户端使用的PKCS12密钥库对象
            // try-with-resources closes the asset stream even when load throws; a wrong password
            // makes load fail with an IOException.
            try (InputStream bksInputStream = context.getResources().getAssets().open(path)) {
                clientKeyStore.load(bksInputStream, code.toCharArray()); //第一个参数为密钥文件流，第二个为密钥密码
            }
            // 获取客户端密钥管理器
            KeyManagerFactory kFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // The store password also unlocks the private key, so the key password inside the file
            // must match it.
            kFactory.init(clientKeyStore, code.toCharArray()); //报非法参数异常，很大可能是密码错误
            SSLContext sslTLSContext = SSLContext.getInstance("TLS");
            // The array holds only the supplied trust manager, so server checks follow that
            // manager alone.
            sslTLSContext.init(kFactory.getKeyManagers(), new TrustManager[]{trustManager}, new SecureRandom());
            return sslTLSContext.getSocketFactory();
        } catch (CertificateException | IOException | NoSuchAlgorithmException | KeyStoreException | KeyManagementException | UnrecoverableKeyException e) {
            e.printStackTrace();
        }
        // A null result means the store could not be read or the TLS context could not be built;
        // callers must check for it.
        return null;
    }
}
