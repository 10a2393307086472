/*
 * Turns a Media3 EventMessage into an SCTE35Message. parseEventMessage chooses by schemeIdUri: XML
 * schemes are decoded as UTF-8 and passed to parseScte35, which finds a SpliceInfoSection through
 * parseSpliceInfo and parseSegmentation and maps its first segmentation descriptor to a cue
 * message; the callback scheme goes to SpliceInsertParser, and anything else becomes
 * UnknownMessage. The private enabled flag, false at start, gates every SpliceInsertParser path.
 * Parse failures do not throw out of parseScte35; they yield a default cue with event id -1, null
 * pts and zero duration.
 */
package media.fastforward

import android.util.Xml
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import androidx.media3.common.util.Util
import scte35.Scte35Parser as SpliceInsertParser
import java.io.IOException
import java.io.StringReader
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import app.splice.SpliceInsert
import ads.scte35.SCTE35Message
import ads.scte35.SCTE35Message.SCTE35CueMessage
import ads.scte35.SegmentationDescriptor
import ads.scte35.SpliceInfoSection
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import androidx.media3.extractor.metadata.emsg.EventMessage

object Scte35Parser {

    private val logger: Logger = LoggerFactory.getLogger(Scte35Parser::class.java)

    val charset: Charset = Charsets.UTF_8

    private var enabled = false

    fun parseEventMessage(eventMessage: EventMessage): SCTE35Message {
        // The event id, not a media time, is what every returned message carries as
        // presentationTimeUs.
        val presentationTimeUs = eventMessage.id
        val schemeIdUri = eventMessage.schemeIdUri
        // Scheme comparison ignores case; the xml+bin scheme also reaches parseScte35, but there
        // only the enabled splice path can read its section, since SpliceInfoSection tags are
        // accepted for the 2013 and 2014 xml schemes alone.
        return if (schemeIdUri.equals("urn:scte:scte35:2013:xml", true) ||
            schemeIdUri.equals("urn:scte:scte35:2014:xml", true) ||
            schemeIdUri.equals("urn:scte:scte35:2014:xml+bin", true))
        {
            try {
                val data = eventMessage.messageData
                val scte35Message = String(data, charset)

                parseScte35(presentationTimeUs, schemeIdUri, scte35Message)
            } catch (ignore: UnsupportedEncodingException) {
                SCTE35Message.SCTE35CueMessage(presentationTimeUs, schemeIdUri, -1, null, 0L, null, null)
            }
        } else if (enabled && schemeIdUri.equals("urn:mpeg:dash:event:callback:2015", true)){
            SpliceInsertParser.parseEventMessage(presentationTimeUs, eventMessage)
        } else {
            SCTE35Message.UnknownMessage(presentationTimeUs, schemeIdUri, "Unknown schemeIdUri")
        }
    }

    fun parseScte35(
        presentationTimeUs: Long,
        schemeIdUri: String,
        scte35Xml: String
    ): SCTE35CueMessage {

        // A fresh pull parser is created per call, so no parser state is shared between messages.
        val parser = Xml.newPullParser()
        var splicInfoSection: SpliceInfoSection? = null
        try {
            // turn off feature for xml to return namespaces
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            parser.setInput(StringReader(scte35Xml))
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                // With namespace processing off, the tag name keeps its prefix, so the match needs
                // the literal "scte35:" form.
                if (parser.eventType == XmlPullParser.START_TAG && parser.name.equals("scte35:SpliceInfoSection", true) &&
                    (schemeIdUri.equals("urn:scte:scte35:2013:xml", true) ||
                            schemeIdUri.equals("urn:scte:scte35:2014:xml", true))
                ) {
                    // parseSpliceInfo reads to the end of the section; a later section replaces
                    // it.
                    splicInfoSection = parseSpliceInfo(parser)
                } else if (enabled && SpliceInsertParser.isSignal(parser)) {
                    splicInfoSection = SpliceInsertParser.parseSpliceInfo(parser, schemeIdUri).spliceInfoSection
                }
            }
        } catch (e: Exception) {
        }

        // Any exception inside the loop is swallowed, so a section parsed before the failure is
        // still used, and a failure before any section leaves the default cue.
        if (splicInfoSection != null) {
            // Only the first descriptor feeds the cue, e.g. two descriptors with event ids 7 and 9
            // give eventId 7; the section's ptsAdjustment is passed unchanged.
            if (splicInfoSection.segmentationDescriptors.isNotEmpty()) {
                val numSegments = splicInfoSection.segmentationDescriptors.size
                val segmentationDescriptor = splicInfoSection.segmentationDescriptors[0]
                return SCTE35CueMessage(
                    presentationTimeUs,
                    schemeIdUri,
                    segmentationDescriptor.segmentationEventId,
                    splicInfoSection.ptsAdjustment,
                    segmentationDescriptor.segmentationDuration,
                    segmentationDescriptor.segmentNum,
                    segmentationDescriptor.segmentsExpected
                )

            } else if (enabled) {
                // Without descriptors, an enabled splice insert supplies the cue, with a null
                // event id and pts as adjustment plus splice time, e.g. 100 + 9000 gives 9100.
                splicInfoSection.splice_insert?.let { splice_insert: SpliceInsert ->
                    return SCTE35CueMessage(
                        presentationTimeUs,
                        schemeIdUri,
                        null,
                        splicInfoSection.ptsAdjustment + splice_insert.spliceTime.ptsTime,
                        splice_insert.breakDuration.duration,
                        splice_insert.availNum,
                        splice_insert.availsExpected
                    )
                }
            }
        }
        // Reached when no section was found, or when it had no descriptors and no usable splice
        // insert.
        return SCTE35CueMessage(presentationTimeUs, schemeIdUri, -1, null, 0L, null, null)

    }

    /**
     * Reads the attributes of the current SpliceInfoSection tag, then every descriptor until its
     * end tag; a non-numeric attribute throws NumberFormatException.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    fun parseSpliceInfo(parser: XmlPullParser): SpliceInfoSection {

        // Datas to construct SpliceInfoSection
        var scte35Point: Long? = null
        var protocolVersion: Int? = null
        // ptsAdjustment defaults to 0, while the other attributes stay null when absent.
        var wPts_adjustment: Long = 0L
        var tiers: Int? = null
        var segmentationDescriptorList: MutableList<SegmentationDescriptor> = ArrayList()
        var spliceInsert: SpliceInsert? = null

        // Datas for start tag <scte35:SpliceInfoSection>
        var i = 0
        var attributeCount = parser.attributeCount
        // Attribute names match case-insensitively, and unknown attributes are skipped.
        while (i < attributeCount) {
            val attributeName = parser.getAttributeName(i)
            val attributeValue = parser.getAttributeValue(i)
            if (attributeName.equals("scte35Point", true)) {
                scte35Point = attributeValue.toLong()
            } else if (attributeName.equals("protocolVersion", true)) {
                protocolVersion = attributeValue.toInt()
            } else if (attributeName.equals("ptsAdjustment", true)) {
                wPts_adjustment = attributeValue.toLong()
            } else if (attributeName.equals("tier", true)) {
                tiers = attributeValue.toInt()
            }
            i++
        }

        // Reads the rest of the section
        val startDepth = parser.depth
        // The section's end tag sits at the same depth as its start tag, so the loop stops there
        // and leaves the parser on that end tag for the caller; descriptors at any nesting depth
        // are collected in document order.
        while (parser.next() != XmlPullParser.END_DOCUMENT
                && !(parser.eventType == XmlPullParser.END_TAG && parser.depth == startDepth)) {
            if (parser.eventType == XmlPullParser.START_TAG && parser.name.equals("scte35:SegmentationDescriptor", true)) {
                segmentationDescriptorList.add(parseSegmentation(parser))
            } else if (enabled && SpliceInsertParser.isSpliceInsert(parser)) {
                // A later splice insert in the same section replaces an earlier one.
                spliceInsert = SpliceInsertParser.parseSpliceInsert(parser)
            }
        }

        // Also reached at end of document, returning whatever was read so far.
        return SpliceInfoSection(
            scte35Point,
            protocolVersion,
            tiers,
            wPts_adjustment,
            segmentationDescriptorList,
            splice_insert = spliceInsert
        )
    }

    /**
     * Reads descriptor attributes, then the rest of the descriptor up to its end tag.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    private fun parseSegmentation(
        parser: XmlPullParser
    ): SegmentationDescriptor {

        // Each field stays null unless its attribute is present.
        var segmentationEventId: Int? = null
        var segmentationTypeId: Int? = null
        var segmentationDurationUs: Long? = null
        var segmentNum: Int? = null
        var segmentsExpected: Int? = null

        // Datas for start tag <scte35:SegmentationDescriptor>
        var i = 0
        var attributeCount = parser.attributeCount
        while (i < attributeCount) {
            val attributeName = parser.getAttributeName(i)
            val attributeValue = parser.getAttributeValue(i)
            if (attributeName.equals("segmentationEventId", true)) {
                segmentationEventId = attributeValue.toInt()
            } else if (attributeName.equals("segmentationTypeId", true)) {
                segmentationTypeId = attributeValue.toInt()
            } else if (attributeName.equals("segmentationDuration", true)) {
                // The duration is converted by Util.parseXsDuration and stored as microseconds.
                segmentationDurationUs = Util.parseXsDuration(attributeValue)
            } else if (attributeName.equals("segmentNum", true)) {
                segmentNum = attributeValue.toInt()
            } else if (attributeName.equals("segmentsExpected", true)) {
                segmentsExpected = attributeValue.toInt()
            }
            i++
        }

        // Reads the rest of the descriptor, passing trimmed text on when enabled
        val startDepth = parser.depth
        // Consumes all nested content up to the descriptor's own end tag, so the loop in
        // parseSpliceInfo resumes after it.
        while (parser.next() != XmlPullParser.END_DOCUMENT
                && !(parser.eventType == XmlPullParser.END_TAG && parser.depth == startDepth)) {
            if (enabled && parser.eventType == XmlPullParser.TEXT) {
                // Trimming drops every leading and trailing char up to the space code, control
                // characters included, before the text is passed on.
                SpliceInsertParser.validateBase64(parser.text.trim { it <= ' ' })
            }
        }

        // A missing duration is stored as 0, and the third value is always null.
        return SegmentationDescriptor(
            segmentationEventId,
            segmentationTypeId,
            null,
            segmentationDuration = segmentationDurationUs ?: 0L,
            segmentNum = segmentNum,
            segmentsExpected = segmentsExpected,
        )
    }

}
