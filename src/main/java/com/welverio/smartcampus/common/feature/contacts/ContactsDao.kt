/*
 * Declares no members, so implementing it requires nothing.
 */
package com.welverio.smartcampus.common.feature.contacts

interface ContactsDao {
}
