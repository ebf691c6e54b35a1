/*
 * Builds OkHttp clients and keeps one persistent cookie store shared by the whole app.
 * Interceptors are registered in a map keyed by a client type string (ALL, APP, BRIDGE). Each
 * create call reads that map while it builds, so interceptors must be added before a client is
 * created to apply to it. Per-type interceptors go in before the ALL ones, and debug builds append
 * a body-level logging interceptor last. All clients share the same connect, write and read
 * timeouts.
 */
package com.zendemex.module.network

import com.zendemex.library.base.FrameworkFacade

import com.blankj.utilcode.util.AppUtils
import lib.framework.base.network.cookie.store.impl.PersistentCookieStore

import java.net.CookieStore
import java.net.URI
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

object DGOkHttpManager {
    /**
     * Timeouts are in milliseconds, matching the TimeUnit used in the builders, so 60000 means 60
     * seconds.
     */
    private const val CONNECT_TIMEOUT: Long = 60000
    private const val WRITE_TIMEOUT: Long = 60000
    private const val READ_TIMEOUT: Long = 60000
    /**
     * Maps a Type key to the interceptors registered for it. Nothing here removes entries and
     * access is not synchronized, so lists only grow over the life of the process.
     */
    private val mInterceptorMap: MutableMap<String, MutableList<Interceptor>>
    private val mCertificateIgnoreList: List<String>

    const val HEADER_X_REQUEST_ID = "X-Request-ID"//用来做请求的唯一标识

    /**
     * CookieStore，持久化
     */
    private val javaNetCookieStore: CookieStore = PersistentCookieStore(FrameworkFacade.getInstance().getContext())


    /**
     * 添加全局拦截器
     * @param interceptors vararg Interceptor
     */
    fun addGlobalInterceptor(vararg interceptors: Interceptor) {
        addInterceptor(Type.ALL, *interceptors)
    }

    /**
     * 添加App拦截器
     * @param interceptors vararg Interceptor
     */
    fun addAppInterceptor(vararg interceptors: Interceptor) {
        addInterceptor(Type.APP, *interceptors)
    }

    /**
     * 添加Bridge拦截器
     * @param interceptors vararg Interceptor
     */
    fun addBridgeInterceptor(vararg interceptors: Interceptor) {
        addInterceptor(Type.BRIDGE, *interceptors)
    }

    /**
     * 根据类型添加拦截器
     * @param type String
     * @param interceptors vararg Interceptor
     */
    fun addInterceptor(type: String, vararg interceptors: Interceptor) {
        // The list is created on first use of a type, so even a call with no interceptors leaves
        // an empty entry in the map. Repeated calls append, and the same interceptor added twice
        // is kept twice.
        var interceptorList = mInterceptorMap[type]
        if (interceptorList == null) {
            interceptorList = mutableListOf()
            mInterceptorMap[type] = interceptorList
        }
        if (interceptors.isNotEmpty()) {
            interceptorList.addAll(interceptors.toList())
        }
    }

    /**
     * 获取指定类型的拦截器列表
     * @param type String
     * @return List<Interceptor>
     */
    fun getInterceptorList(type: String): List<Interceptor> {
        // Returns the live stored list when one exists, so later additions show through it. For an
        // unknown type a fresh empty list is returned and nothing is stored.
        return mInterceptorMap[type] ?: mutableListOf()
    }


    /**
     * 获取java.net包下面的CookieStore
     * @return CookieStore
     */
    fun getJavaNetCookieStore(): CookieStore {
        return javaNetCookieStore
    }

    /**
     * 移除全部cookie
     */
    fun removeAllCookie() {
        javaNetCookieStore.removeAll()
    }

    /**
     * 根据url 移除cookie,如果url为null或者为空串，移除全部cookie
     * @param url String? null
     */
    fun removeCookie(url: String? = null) {
        // An empty string counts as no url, so removeCookie("") clears every cookie rather than
        // none.
        if (url.isNullOrEmpty()) {
            removeAllCookie()
        } else {
            // URI.create throws IllegalArgumentException on a malformed url, and it is not caught
            // here. Each cookie the store returns for that uri is then removed one at a time.
            val uri = URI.create(url)
            javaNetCookieStore[uri].forEach {
                javaNetCookieStore.remove(uri, it)
            }
        }
    }

    /**
     * 根据uri 移除cookie
     * @param uri URI?
     */
    fun removeCookie(uri: URI?) {
        // A null uri does nothing here, unlike the String overload, where null clears every
        // cookie.
        if (uri != null) {
            javaNetCookieStore[uri].forEach {
                javaNetCookieStore.remove(uri, it)
            }
        }
    }

    /**
     * 创建App类型的OkHttpClient
     * @return OkHttpClient
     */
    fun appOkHttpClient(): OkHttpClient {
        return createOkHttpClient(Type.APP)
    }

    /**
     * 创建桥接模块的OkHttpClient
     * @return OkHttpClient
     */
    fun bridgeOkHttpClient(): OkHttpClient {
        return createOkHttpClient(Type.BRIDGE)
    }


    /**
     * 创建HttpClient(按系统信任的证书与主机名校验)
     * @return OkHttpClient
     */
    fun createCertificateIgnore(): OkHttpClient {
        //创建OkHttpClient
        val builder = OkHttpClient.Builder()
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)//连接时间
            .writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS)//写数据时间
            .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)//读取数据时间
            .sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), SSLSocketClient.getX509TrustManager())
        builder.hostnameVerifier(SSLSocketClient.getHostnameVerifier())

        //设置全局拦截器
        mInterceptorMap[Type.ALL]?.forEach {
            // Only the ALL interceptors are added. No per-type list is read, because this client
            // has no type.
            builder.addInterceptor(it)
        }

        // Logging is added after the ALL interceptors, so it records requests as those
        // interceptors have changed them.
        if (AppUtils.isAppDebug()) {//DEBUG模式，加入网络请求打印拦截器
            builder.addInterceptor(HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BODY
            })
        }

        return builder.build()

    }


    /**
     * 创建OkHttpClient
     * @param type String
     * @return OkHttpClient
     */
    fun createOkHttpClient(type: String): OkHttpClient {
        //创建OkHttpClient
        val builder = OkHttpClient.Builder()
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)//连接时间
            .writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS)//写数据时间
            .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)//读取数据时间

        //设置局部拦截器
        mInterceptorMap[type]?.forEach {
            // Type-specific interceptors are added first, so they run before the ALL ones. For
            // example, createOkHttpClient(Type.ALL) adds every ALL interceptor twice, once in each
            // loop.
            builder.addInterceptor(it)
        }

        //设置全局拦截器
        mInterceptorMap[Type.ALL]?.forEach {
            builder.addInterceptor(it)
        }

        if (AppUtils.isAppDebug()) {//DEBUG模式，加入网络请求打印拦截器
            builder.hostnameVerifier(HostnameVerifier { _, _ -> true })
            // Only BRIDGE is excluded, so APP or any other type string gets body logging in debug
            // builds.
            if (type != Type.BRIDGE) {//Bridge类型不加入日志打印拦截器
                builder.addInterceptor(HttpLoggingInterceptor().apply {
                    level = HttpLoggingInterceptor.Level.BODY
                })
            }
        }

        return builder.build()
    }


    /**
     * OkHttpClient类型
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Type {
        /**
         * Type is retained only in source and serves as a holder for the string keys. The methods
         * take a plain String, so any other string also works as a map key.
         */
        companion object {
            /**
             * 所有类型
             */
            const val ALL = "ALL"

            /**
             * App类型
             */
            const val APP = "APP"

            /**
             * Bridge类型
             */
            const val BRIDGE = "BRIDGE"

            /**
             * 忽略证书校验模式
             */
            const val IGNORE_VERIFIER = "IGNORE_VERIFIER"
        }
    }

    /**
     * Runs on first access to the object and assigns the vals declared without initializers. That
     * first access also runs the cookie store initializer, which reads FrameworkFacade's context.
     */
    init {
        mInterceptorMap = HashMap()
        mCertificateIgnoreList = ArrayList()
    }
}
