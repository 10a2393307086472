/*
 * Adapts a plain function into a DataSource: load simply calls it with the given params.
 */
package app.data2

import datasource.DataSource
import datasource.LoadParams

class FunctionDataSource<T>(
        private val produceNewData: (params: LoadParams) -> T
) : DataSource<T> {
    override suspend fun load(params: LoadParams): T = produceNewData(params)
}
