/*
 * These return a new formatter on each call, so no SimpleDateFormat instance is shared.
 */
package com.norneno.domain.managers

import java.text.SimpleDateFormat

// In the default locale.
fun createDateYearFormat() = SimpleDateFormat("d MMMM yyyy")

fun createDateFormat() = SimpleDateFormat("d MMMM")

fun createTimeFormat() = SimpleDateFormat("HH:mm")
