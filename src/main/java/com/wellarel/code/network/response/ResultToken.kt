package com.wellarel.code.network.response

/**
 * Temporary OSS credentials. expiration is UTC such as "2017-05-04T10:17:54Z".
 */
data class ResultToken(
    val accessKeyId: String?,
    val accessKeySecret: String?,
    val securityToken: String?,
    val expiration: String?
)
