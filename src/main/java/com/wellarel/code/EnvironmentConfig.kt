package com.wellarel.code

object EnvironmentConfig {
    const val DEV = "dev"
    const val TEST = "test"
    const val RELEASE = "release"

    /**
     * Java system property that, when set (e.g. "http://127.0.0.1:8080"), replaces the gateway URL
     * of every environment.
     */
    const val GATEWAY_PROPERTY = "smartcampus.gateway"

    /**
     * Both getters throw UninitializedPropertyAccessException until init has been called, except
     * getApiUrl while GATEWAY_PROPERTY is set.
     */
    private lateinit var curEnv: String
    fun init(env: String) {
        curEnv  = env
    }

    fun getFacePassSyncUrl(): String {
        // Any name other than the three constants gets the release sync endpoint.
        return when(curEnv) {
            DEV -> "https://apifacedev.school-portal.example/passServer/api/service/sync/v1"
            TEST -> "https://apifacedev.school-portal.example/passServer/api/service/sync/v1"
            RELEASE -> "https://apiface.school-portal.example/passServer/api/service/sync/v1"
            else -> "https://apiface.school-portal.example/passServer/api/service/sync/v1"
        }
    }

    fun getApiUrl(): String {
        System.getProperty(GATEWAY_PROPERTY)?.let { return it.removeSuffix("/") }
        // Unrecognised environment names fall back to the release gateway.
        return when(curEnv) {
            DEV -> "https://gateway-api-dev.school-portal.example"
            TEST -> "https://gateway-api.school-portal.example"
            RELEASE -> "https://gateway-api.school-portal.example"
            else -> "https://gateway-api.school-portal.example"
        }
    }

}
