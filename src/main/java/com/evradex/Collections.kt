package com.evradex

fun <T: Comparable<T>> floorIndex(list: List<T>, value: T): Int {
    // List must be sorted ascending; an empty list throws IllegalArgumentException.
    require(list.isNotEmpty()) { "Binary Search: list cannot be empty" }
    return binarySearchRange(list, value, 0, list.size)
}

// Narrows [from, to) down to the last element not greater than comparable, or to from when there is none
private fun <T: Comparable<T>> binarySearchRange(list: List<T>, comparable: T, from: Int, to: Int): Int {
    if (from == to - 1) return from
    // Midpoint rounds down: from 0, to 5 gives 2, so both halves stay non-empty.
    val mid = ((from + to) / 2.0).toInt()
    return if (list[mid] > comparable) {
        binarySearchRange(list, comparable, from, mid)
    } else {
        binarySearchRange(list, comparable, mid, to)
    }
}

inline fun <T, U> Iterable<T>.mapToSet(fn: (T) -> U) = mapTo(mutableSetOf(), fn)
