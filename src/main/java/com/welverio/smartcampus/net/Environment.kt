package com.welverio.smartcampus.net

import com.wellarel.code.EnvironmentConfig

object Environment {
    /**
     * The gateway root with the trailing slash Retrofit needs, so relative NetInterface paths
     * stay under it. Read on each access, so it follows EnvironmentConfig, including the
     * smartcampus.gateway system property.
     */
    val BASE_URL: String
        get() = EnvironmentConfig.getApiUrl() + "/"
}
