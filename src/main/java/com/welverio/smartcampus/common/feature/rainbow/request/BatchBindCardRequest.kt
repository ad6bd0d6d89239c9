/*
 * Request body that wraps a list of BatchBandCard items, which Gson writes as a JSON array under
 * the key batchCard.
 */
package com.welverio.smartcampus.common.feature.rainbow.request

data class BatchBindCardRequest(val batchCard: List<BatchBandCard>)
