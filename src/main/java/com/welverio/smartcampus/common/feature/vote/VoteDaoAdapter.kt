/*
 * Declares VoteDaoAdapter, a class with no members or constructor parameters.
 */
package com.welverio.smartcampus.common.feature.vote

class VoteDaoAdapter
