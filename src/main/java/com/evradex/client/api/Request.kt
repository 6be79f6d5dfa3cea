package com.evradex.client.api

/**
 * One server call: NetworkHelper POSTs [params] form-encoded to the absolute [url]; null values are
 * left out.
 */
abstract class Request {
    abstract val url: String
    abstract val params: Map<String, String?>
}
