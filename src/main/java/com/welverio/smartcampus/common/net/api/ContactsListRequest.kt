/*
 * Requests one page of contacts. page and pageSize default to 0 and 10, while type has no default
 * and must always be given.
 */
package com.welverio.smartcampus.common.net.api

data class ContactsListRequest (
    var page: Int? = 0,
    var pageSize: Int? = 10,
    var type: Int
)
