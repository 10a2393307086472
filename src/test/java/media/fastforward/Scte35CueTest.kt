/*
 * Feeds event messages and raw bytes to the SCTE-35 parsers and checks the cues they give: XML
 * payloads by scheme, an unknown scheme, and a binary splice info section parsed by BaseDao.
 */
package media.fastforward

import ads.scte35.SCTE35Message
import androidx.media3.extractor.metadata.emsg.EventMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import scte35.BaseDao

/** SCTE-35 ad cues read from a DASH stream's event messages. */
@RunWith(RobolectricTestRunner::class)
class Scte35CueTest {

    /**
     * Every event gets id 7 and duration 0; the id reappears as the first field of each expected
     * cue.
     */
    private fun event(scheme: String, payload: String) = EventMessage(scheme, "", 0L, 7L, payload.toByteArray())

    @Test
    fun xmlCueTakesTheFirstSegmentationDescriptor() {
        val xml = """<scte35:SpliceInfoSection ptsAdjustment="900" protocolVersion="0">
            <scte35:SegmentationDescriptor segmentationEventId="42" segmentationDuration="PT30S" segmentNum="1" segmentsExpected="2"/>
            </scte35:SpliceInfoSection>"""
        val cue = Scte35Parser.parseEventMessage(event("urn:scte:scte35:2014:xml", xml))
        // PT30S becomes 30_000 ms. The cue also carries ptsAdjustment 900, event id 42, and
        // segment 1 of 2 expected.
        assertEquals(SCTE35Message.SCTE35CueMessage(7L, "urn:scte:scte35:2014:xml", 42, 900L, 30_000L, 1, 2), cue)
    }

    @Test
    fun brokenOrUnknownMessagesGiveTheEmptyCueOrAnUnknownMessage() {
        val empty = Scte35Parser.parseEventMessage(event("urn:scte:scte35:2013:xml", "<scte35:SpliceInfoSection ptsAdjustment=\"x\">"))
        // A non-numeric ptsAdjustment in an unclosed element gives the default cue: event id -1,
        // no pts, zero duration and no segment numbers. The 2013 scheme is read as XML too.
        assertEquals(SCTE35Message.SCTE35CueMessage(7L, "urn:scte:scte35:2013:xml", -1, null, 0L, null, null), empty)
        // A scheme outside the SCTE-35 ones gives UnknownMessage, whatever the payload.
        assertTrue(Scte35Parser.parseEventMessage(event("urn:other", "")) is SCTE35Message.UnknownMessage)
    }

    @Test
    fun binarySectionGivesItsSpliceInsertAndSegmentation() {
        // splice_info_section (pts_adjustment 900): a splice_insert (event 0x4800008F, out of network,
        // 60 s break, avail 1 of 2) and one segmentation descriptor (event 0x4800008E, 30 s, type 0x34,
        // segment 1 of 2); durations in 90 kHz ticks, as sent.
        val hex = "fc3000000000000384fffff014054800008f7feffe001b7740fe005265c000010102" +
            "00160214435545494800008e7fff00002932e0000034010200000000"
        // Each two-character pair is read as a base-16 value from 0 to 255 and narrowed to a
        // signed Byte, so pairs above 7f become negative.
        val bytes = hex.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        val section = BaseDao().parseSpliceInfoSection(bytes)
        assertEquals(900L, section.ptsAdjustment)
        val insert = section.splice_insert!!
        assertEquals(0x4800008F, insert.spliceEventId)
        assertEquals(1, insert.outOfNetworkIndicator)
        // Durations are read in 90 kHz ticks and given in milliseconds: 60 s is 5,400,000 ticks,
        // read back as 60_000.
        assertEquals(60_000L, insert.breakDuration.duration)
        assertEquals(1, insert.availNum)
        assertEquals(2, insert.availsExpected)
        val descriptor = section.segmentationDescriptors.single()
        assertEquals(0x4800008E, descriptor.segmentationEventId)
        assertEquals(30_000L, descriptor.segmentationDuration)
        assertEquals(0x34, descriptor.segmentationTypeId)
        assertEquals(1, descriptor.segmentNum)
        assertEquals(2, descriptor.segmentsExpected)
    }
}
