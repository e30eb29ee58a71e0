/*
 * Formats dates for display. A date on the current day is labelled as today, and the year is added
 * only when it differs from the current year. The formatters are built lazily on first use and
 * then shared by all three functions.
 */
package com.norneno.domain.managers

import android.annotation.SuppressLint
import android.text.format.DateUtils
import com.norneno.domain.utility.NorneNoCalendar
import java.util.Calendar
import java.util.Date
import p1.getString
import ru.NorneNo.BelgorodEpicPizza.R

@SuppressLint("ConstantLocale")
object DateMapper {

    private val dateYearFormat by lazy {
        createDateYearFormat()
    }
    private val dateFormat by lazy {
        createDateFormat()
    }
    private val timeFormat by lazy {
        createTimeFormat()
    }
    /**
     * This mask receives the date text first and the time text second.
     */
    private val maskFormat: String by lazy {
        getString(R.string.notification_time_format)
    }

    fun getFormattedDate(date: Date): String {
        // Сегодняшняя дата заменяется на «сегодня», дата другого года выводится с годом
        val currentYear = NorneNoCalendar.getInstance()[Calendar.YEAR]

        val calendar = NorneNoCalendar.getInstance()
        calendar.time = date
        val year = calendar[Calendar.YEAR]
        val dateString = when {
            DateUtils.isToday(calendar.time.time) -> getString(R.string.general_today)
            // For example, yesterday in the current year falls through to dateFormat, while any
            // day of a past year goes to dateYearFormat.
            currentYear != year -> dateYearFormat.format(date)
            else -> {
                dateFormat.format(date)
            }
        }
        val timeString = timeFormat.format(date)

        return String.format(maskFormat, dateString, timeString)
    }

    /**
     * Gives the same date part as getFormattedDate without the time or the mask; for example, a
     * date from a past year comes back from dateYearFormat alone.
     */
    fun getFormattedDateShort(date: Date): String {
        // Сегодняшняя дата заменяется на «сегодня», дата другого года выводится с годом
        val currentYear = NorneNoCalendar.getInstance()[Calendar.YEAR]

        val calendar = NorneNoCalendar.getInstance()
        calendar.time = date
        val year = calendar[Calendar.YEAR]
        return when {
            DateUtils.isToday(calendar.time.time) -> getString(R.string.general_today)
            currentYear != year -> dateYearFormat.format(date)
            else -> {
                dateFormat.format(date)
            }
        }

    }

    fun getFormattedTime(date: Date): String {
        return timeFormat.format(date)
    }

}
