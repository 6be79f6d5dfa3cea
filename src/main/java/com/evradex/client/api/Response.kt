package com.evradex.client.api

/**
 * Marks the data classes decoded from the server's JSON replies.
 */
interface Response
