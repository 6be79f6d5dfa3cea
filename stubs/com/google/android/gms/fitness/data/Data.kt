// Stand-in for Google Fit's data types (com.google.android.gms.fitness.data): plain values built
// by their builders.
package com.google.android.gms.fitness.data

import android.content.Context
import java.util.concurrent.TimeUnit

class DataType private constructor(val name: String) {
    companion object {
        /** Fields: activity, duration (ms), number of segments. */
        @JvmField
        val AGGREGATE_ACTIVITY_SUMMARY = DataType("com.google.activity.summary")
    }
}

class DataSource private constructor(val appPackageName: String?, val type: Int, val dataType: DataType?) {
    class Builder {
        private var appPackageName: String? = null
        private var type = 0
        private var dataType: DataType? = null

        fun setAppPackageName(context: Context) = apply { appPackageName = context.packageName }

        fun setType(type: Int) = apply { this.type = type }

        fun setDataType(dataType: DataType) = apply { this.dataType = dataType }

        /**
         * Builds with a null data type if none was set, where Google Fit's builder throws.
         */
        fun build() = DataSource(appPackageName, type, dataType)
    }
}

class DataPoint private constructor(val dataSource: DataSource, val startMillis: Long, val endMillis: Long, val intValues: List<Int>) {
    class Builder internal constructor(private val dataSource: DataSource) {
        private var start = 0L
        private var end = 0L
        private var values = listOf<Int>()

        fun setTimeInterval(startTime: Long, endTime: Long, timeUnit: TimeUnit) = apply {
            start = timeUnit.toMillis(startTime)
            end = timeUnit.toMillis(endTime)
        }

        fun setIntValues(vararg values: Int) = apply { this.values = values.toList() }

        fun build() = DataPoint(dataSource, start, end, values)
    }

    companion object {
        @JvmStatic
        fun builder(dataSource: DataSource) = Builder(dataSource)
    }
}

class DataSet private constructor(val dataSource: DataSource, val dataPoints: List<DataPoint>) {
    class Builder internal constructor(private val dataSource: DataSource) {
        private val points = mutableListOf<DataPoint>()

        fun add(dataPoint: DataPoint) = apply { points += dataPoint }

        fun build() = DataSet(dataSource, points.toList())
    }

    companion object {
        @JvmStatic
        fun builder(dataSource: DataSource) = Builder(dataSource)
    }
}

class Session private constructor(val name: String?, val description: String?, val startMillis: Long, val endMillis: Long, val activity: String?) {
    class Builder {
        private var name: String? = null
        private var description: String? = null
        private var start = 0L
        private var end = 0L
        private var activity: String? = null

        fun setName(name: String) = apply { this.name = name }

        fun setDescription(description: String) = apply { this.description = description }

        fun setStartTime(time: Long, timeUnit: TimeUnit) = apply { start = timeUnit.toMillis(time) }

        fun setEndTime(time: Long, timeUnit: TimeUnit) = apply { end = timeUnit.toMillis(time) }

        fun setActivity(activity: String) = apply { this.activity = activity }

        /**
         * No checks here: a session with no start time, or one that ends before it starts, still
         * builds. Google Fit's builder throws in both cases.
         */
        fun build() = Session(name, description, start, end, activity)
    }
}
