package com.evradex.client.singleton

import com.evradex.client.api.HistoryResponse

/**
 * Empty until fetchHistory replaces the whole response.
 */
var history: HistoryResponse = HistoryResponse(ArrayList())
