package com.norneno.domain.managers

/** Keeps the free items added to the order. */
class SpecialOfferManager {
    /**
     * In order of adding, duplicates kept; freeItemAddAction appends here.
     */
    val freeItems = mutableListOf<String>()
}
