/*
 * Collects a request's URL, method, cache, headers and response parsers. The add and set methods
 * return the same builder, so calls can be chained. The URL can only be set through the secondary
 * constructor.
 */
package request

    class RequestBuilder() {
        private var url: String? = null

        /**
         * Without any change, a request from this builder uses HEAD.
         */
        private var method: String? = "HEAD"
        private var cache: Cache? = null

        private val parsers: MutableList<ResponseParser> = ArrayList()
        /**
         * A LinkedHashMap keeps headers in insertion order, and adding an existing key replaces
         * its value but keeps its position.
         */
        private val headers: MutableMap<String, String> = LinkedHashMap()

        constructor(url: String?) : this() {
            this.url = url
        }

        fun getUrl(): String? {
            return url
        }

        fun getMethod(): String? {
            return method
        }

        /**
         * Returns the backing map itself, so later addHeader calls show through it.
         */
        fun getHeaders(): Map<String, String> {
            return headers
        }

        fun getCache(): Cache? {
            return cache
        }

        fun getParsers(): List<ResponseParser> {
            return parsers
        }

        /**
         * Add connect headers.
         * @return RequestBuilder
         */
        fun addHeader(key: String, value: String): RequestBuilder = apply {
            headers.put(key, value);
        }

        /**
         * Set response data cache.
         * @return RequestBuilder
         */
        fun setCache(cache: Cache?): RequestBuilder = apply {
            this.cache = cache;
        }

        /**
         * Add a data parser.
         * @return RequestBuilder
         */
        fun addParser(parser: ResponseParser): RequestBuilder = apply {
            parsers.add(parser);
        }
    }
