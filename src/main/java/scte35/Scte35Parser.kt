/*
 * Reads SCTE-35 splice data from XML pull parsers and from Media3 event messages, and turns it
 * into Signal, SpliceInsert and callback message objects. isSignal and isSpliceInsert test the
 * parser's current start tag, so a caller can pick parseSpliceInfo or parseSpliceInsert for that
 * element. parseSpliceInfo walks the element's children and accepts either an XML splice section
 * or a Base64 binary one, depending on the scheme URI the caller passes. parseSpliceInsert reads
 * only the attributes of the current tag and does not move the parser.
 */
package scte35

import ads.scte35.SCTE35Message
import ads.scte35.SpliceInfoSection
import android.net.Uri
import android.text.TextUtils
import android.util.Base64
import androidx.media3.extractor.metadata.emsg.EventMessage
import logging.LoggerFactory
import media.fastforward.Scte35Parser as SpliceInfoParser
import app.splice.Signal
import app.splice.SpliceInsert
import java.io.IOException
import java.net.MalformedURLException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

    object Scte35Parser {

        private val LOG = LoggerFactory.getLogger(Scte35Parser::class.java)

        /** A flag as the splice structures hold it: 1 or 0. */
        private fun fromBoolean(value: Boolean): Int = if (value) 1 else 0

        @Throws(XmlPullParserException::class)
        fun isSignal(parser: XmlPullParser?): Boolean {
            // Only a start tag counts, and a null parser gives false; the name matches with or
            // without the scte35 prefix, in any letter case.
            return parser != null && parser.eventType == XmlPullParser.START_TAG &&
                    ("scte35:Signal".equals(parser.name, ignoreCase = true)
                            || "Signal".equals(parser.name, ignoreCase = true))
        }

        @Throws(XmlPullParserException::class)
        fun isSpliceInsert(parser: XmlPullParser?): Boolean {
            // Unlike isSignal, only the prefixed scte35:SpliceInsert name matches, in any letter
            // case.
            return parser != null && parser.eventType == XmlPullParser.START_TAG &&
                    "scte35:SpliceInsert".equals(parser.name, ignoreCase = true)
        }

        fun validateBase64(base64Encoded: String) {
            if (TextUtils.isEmpty(base64Encoded)) {
                return
            }

            try {
                Base64.decode(base64Encoded, Base64.NO_WRAP)
            } catch (e: IllegalArgumentException) {
                // invalid Base64 input is ignored
            }
        }

        /**
         * The message bytes are decoded as text with the charset of the imported splice parser and
         * passed through Uri.parse; the callback gets the resulting URI's string, with zero start
         * and end times.
         */
        fun parseEventMessage(id: Long, eventMessage: EventMessage): SCTE35Message.CallbackMessage {
            var url: Uri? = null
            try {
                url = Uri.parse(eventMessage.messageData.toString(SpliceInfoParser.charset))
            } catch (e: MalformedURLException) {
                // an unparsable address leaves the URL empty
            }

            val startTimeMs = 0L
            val endTimeMs = 0L

            val urlString = url?.toString() ?: ""

            return SCTE35Message.CallbackMessage(id, startTimeMs, endTimeMs, urlString)
        }

        @Throws(IOException::class, XmlPullParserException::class)
        fun parseSpliceInfo(parser: XmlPullParser, schemeIdUri: String): Signal {
            var spliceInfoSection: SpliceInfoSection? = null

            // This scans to the end of the current element. A later matching
            // section replaces an earlier one. With no match, the Signal gets null.
            val startDepth = parser.depth
            while (parser.next() != XmlPullParser.END_DOCUMENT
                    && !(parser.eventType == XmlPullParser.END_TAG && parser.depth == startDepth)) {
                // The XML form is taken only for the 2013 and 2014 xml scheme URIs, and here the
                // tag name needs the scte35 prefix.
                if (parser.eventType == XmlPullParser.START_TAG
                        && "scte35:SpliceInfoSection".equals(parser.name, ignoreCase = true)
                        && ("urn:scte:scte35:2013:xml".equals(schemeIdUri, ignoreCase = true)
                                || "urn:scte:scte35:2014:xml".equals(schemeIdUri, ignoreCase = true))) {
                    // The nested parser moves this same XmlPullParser, so the loop resumes from
                    // wherever that call leaves it.
                    spliceInfoSection = SpliceInfoParser.parseSpliceInfo(parser)
                } else if (parser.eventType == XmlPullParser.START_TAG
                        && ("scte35:Binary".equals(parser.name, ignoreCase = true)
                                || "Binary".equals(parser.name, ignoreCase = true))
                        && "urn:scte:scte35:2014:xml+bin".equals(schemeIdUri, ignoreCase = true)) {
                    // nextText reads the element's text and leaves the parser on its end tag; that
                    // tag sits deeper than startDepth, so it does not end the loop.
                    val binaryCmd = parser.nextText()
                    try {
                        val decoder = BaseDao()
                        // Characters up to and including the space, such as line breaks and tabs,
                        // are trimmed before decoding; an IllegalArgumentException from bad Base64
                        // leaves any earlier section in place.
                        spliceInfoSection = decoder.parseSpliceInfoSection(Base64.decode(binaryCmd.trim { it <= ' ' }, Base64.DEFAULT))
                    } catch (e: IllegalArgumentException) {
                        // malformed Base64 data is ignored
                    }
                }
            }

            return Signal(spliceInfoSection)
        }

        fun parseSpliceInsert(parser: XmlPullParser): SpliceInsert {
            var availNum: Int? = null
            var availsExpected: Int? = null
            var spliceEventId: Int? = null
            var spliceEventCancelIndicator: Int? = null
            var outOfNetworkIndicator: Int? = null
            var spliceImmediateFlag: Int? = null
            var uniqueProgramId: Int? = null

            // Attribute names match in any case, and unknown names are skipped; an absent
            // attribute leaves its field null.
            val n = parser.attributeCount
            for (i in 0 until n) {
                val key = parser.getAttributeName(i)
                val value = parser.getAttributeValue(i)
                if ("spliceEventId".equals(key, ignoreCase = true)) {
                    // toInt throws NumberFormatException for text that is not a decimal Int, and
                    // that exception leaves this method.
                    spliceEventId = value.toInt()
                } else if ("spliceEventCancelIndicator".equals(key, ignoreCase = true)) {
                    // toBoolean is true only for "true" in any case, so "TRUE" gives 1 and any
                    // other text, such as "1", gives 0.
                    spliceEventCancelIndicator = fromBoolean(value.toBoolean())
                } else if ("outOfNetworkIndicator".equals(key, ignoreCase = true)) {
                    outOfNetworkIndicator = fromBoolean(value.toBoolean())
                } else if ("spliceImmediateFlag".equals(key, ignoreCase = true)) {
                    spliceImmediateFlag = fromBoolean(value.toBoolean())
                } else if ("uniqueProgramId".equals(key, ignoreCase = true)) {
                    uniqueProgramId = value.toInt()
                } else if ("availNum".equals(key, ignoreCase = true)) {
                    availNum = value.toInt()
                } else if ("availsExpected".equals(key, ignoreCase = true)) {
                    availsExpected = value.toInt()
                }
            }

            return SpliceInsert(spliceEventId = spliceEventId, spliceEventCancelIndicator = spliceEventCancelIndicator,
                    outOfNetworkIndicator = outOfNetworkIndicator, spliceImmediateFlag = spliceImmediateFlag,
                    uniqueProgramId = uniqueProgramId, availNum = availNum, availsExpected = availsExpected)
        }

    }
