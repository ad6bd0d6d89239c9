/*
 * Declares VoteDao as an interface with no members, for the vote feature.
 */
package com.welverio.smartcampus.common.feature.vote

interface VoteDao
