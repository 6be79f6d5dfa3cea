// Stand-in for Google Fit's SessionInsertRequest (com.google.android.gms.fitness.request): a session
// with its data sets.
package com.google.android.gms.fitness.request

import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.Session

class SessionInsertRequest private constructor(val session: Session?, val dataSets: List<DataSet>) {
    class Builder {
        private var session: Session? = null
        private val dataSets = mutableListOf<DataSet>()

        fun setSession(session: Session) = apply { this.session = session }

        fun addDataSet(dataSet: DataSet) = apply { dataSets += dataSet }

        /**
         * Builds without a session, where Google Fit's builder throws.
         */
        fun build() = SessionInsertRequest(session, dataSets.toList())
    }
}
