/*
 * Declares VoteApi, an empty class with no members in the vote package.
 */
package com.welverio.smartcampus.common.feature.vote

class VoteApi
