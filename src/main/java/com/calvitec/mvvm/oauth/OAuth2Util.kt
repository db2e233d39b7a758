/*
 * Gets an OAuth2 token from a token endpoint with the Apache Oltu client and attaches it to OkHttp
 * requests. login builds a form-body token request, sends it through OAuthOkHttpClient, copies the
 * response fields into OAuthBean and shuts the client down. addTokenHead writes one Authorization
 * header from the bean's token type and access token. The private addInterceptor adds that header
 * to each request when an access token is present.
 */
package com.calvitec.mvvm.oauth

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.apache.oltu.oauth2.client.OAuthClient
import org.apache.oltu.oauth2.client.request.OAuthClientRequest
import org.apache.oltu.oauth2.common.message.types.GrantType

object OAuth2Util {

    /**
     * Every field is nullable because login fills it through safe calls on the response.
     */
    data class OAuthBean(
        var accessToken: String?,
        var refreshToken: String?,
        var tokenType: String?,                 // Bearer
        var scope: String?,                     // 权限范围
        var expiresIn: Long?,                   // 过期时间
    )

    /**
     * grantType -> GrantType.NONE 无授权；
     * PASSWORD（用户密码模式）：适用于用户信任APP的情况。这种模式在本地客户端向APP服务器进行表单请求时使用，将用户的密码和用户名跟注册时提供的凭证一同发送。通过这个方式用户能得到授权码或Access Token。
     * CLIENT_CREDENTIALS（客户端模式）：适用于客户端和服务器双方信任的环境中。在这个模式中，APP直接从指定的URL中请求资源服务器访问令牌，秘钥包括Client ID和Client Secret等。
     * REFRESH_TOKEN（刷新Token模式）：用于刷新过期的访问令牌
     * IMPLICIT（隐式授权模式）：适用于APP端不受信任的情况，而且还需要有基于第三方的操作，例如GitHub，例如集成第三方账户登录，将用户名密码交给第三方账户执行操作。APP通过将用户软件代理嵌入到APP相关页面并向APP服务器请求授权页面的方式获得用户自身对APP的操作授权
     * AUTHORIZATION_CODE（授权码模式）：适用于有服务器端的Web或APP，用户通过APP产生的授权码和用户名的形式传递给APP，而服务器端APP凭借授权验证APP的合法性，一旦验证通过，则分配给出Access Token。
     */
    fun login(clientId: String, secret: String, tokenUrl: String?, phoneStr: String?, pswStr: String?, grantType: GrantType = GrantType.PASSWORD): OAuthBean{
        /**
         * Client id, secret, user name and password go into the form body; user name and password
         * are set whatever grantType is passed.
         */
        val request = OAuthClientRequest.tokenLocation(tokenUrl)
            .setClientId(clientId)
            .setClientSecret(secret)
            .setUsername(phoneStr).setPassword(pswStr)
            .setGrantType(grantType)
            .buildBodyMessage()
        val oAuthClient = OAuthClient(OAuthOkHttpClient())
        /**
         * If the token call throws, the exception reaches the caller of login.
         */
        val oAuthResponse = oAuthClient.accessToken(request)
        val oAuthBean = OAuthBean(
            oAuthResponse?.accessToken,
            oAuthResponse?.refreshToken,
            oAuthResponse?.tokenType,
            oAuthResponse?.scope,
            oAuthResponse?.expiresIn
        )
        oAuthClient.shutdown()
        return oAuthBean
    }

    /**
     * 使用token
     */
    fun addTokenHead(request: Request.Builder, tokenResponse: OAuthBean?){
        if (tokenResponse == null) return
        // Removing first leaves a single Authorization header even when the builder already had
        // one. A null tokenType or accessToken appears as the word null in the header value.
        request.removeHeader("Authorization")
        request.addHeader("Authorization", "${tokenResponse.tokenType} ${tokenResponse.accessToken}")
    }

    @Deprecated("测试使用")
    private fun addInterceptor(builder: OkHttpClient.Builder?, tokenResponse: OAuthBean){
        builder?.addInterceptor(Interceptor{ chain ->
            val request = chain.request()
            // Requests without an access token pass through unchanged; otherwise a rebuilt copy
            // carries the header.
            val response: Response = if (tokenResponse.accessToken == null) {
                chain.proceed(request)
            } else {
                val builderZ = request.newBuilder()
                addTokenHead(builderZ, tokenResponse)
                chain.proceed(builderZ.build())
            }
            response
        })
    }
}
