/*
 * Thrown by getById for an unknown id, with a message such as "No id 5".
 */
package com.evradex.client

class MissingIdException(id: Any) : IllegalArgumentException("No id $id")
