/*
 * Parsing uses one ParsableBitArray cursor. parseSpliceInfoSection reads the fixed header, passes
 * the cursor to readSpliceInsert for command type 0x05, then moves it to the command's stated end
 * before walking the descriptor loop. Each helper reads from the cursor's current position and
 * leaves it just past what it read, so the calls must run in stream order. readSpliceTime and
 * readBreakDuration fill the objects they are given instead of returning new ones.
 */
package scte35

import ads.scte35.SegmentationDescriptor
import ads.scte35.SpliceInfoSection
import androidx.media3.common.util.ParsableBitArray
import app.splice.BreakDuration
import app.splice.SpliceInsert
import app.splice.SpliceTime

/**
 * Decodes a binary SCTE-35 splice_info_section (the "xml+bin" payload): the header, a
 * splice_insert command and the segmentation descriptors. Other commands and descriptors are
 * skipped. Durations are turned from 90 kHz ticks into milliseconds, as the XML form gives them
 * (the cues read them as durationMs); the PTS values stay in ticks, as in the XML form.
 */
class BaseDao {

    fun parseSpliceInfoSection(data: ByteArray): SpliceInfoSection {
        val bits = ParsableBitArray(data)
        bits.skipBits(8 + 1 + 1 + 2 + 12) // table_id, indicators, section_length
        val protocolVersion = bits.readBits(8)
        bits.skipBits(1 + 6) // encrypted_packet, encryption_algorithm
        // pts_adjustment is 33 bits wide, more than an Int holds, so it is read as a Long.
        val ptsAdjustment = bits.readBitsToLong(33)
        bits.skipBits(8) // cw_index
        val tier = bits.readBits(12)
        val commandLength = bits.readBits(12)
        val commandType = bits.readBits(8)
        // The header fields before this point come to 112 bits, so for a well-formed section the
        // command starts at bit 112 (byte 14).
        val commandStart = bits.position
        val spliceInsert = if (commandType == 0x05) readSpliceInsert(bits) else null
        // This moves the cursor to the command's declared end, whether the command was read in
        // full, partly or not at all. For example, a 20-byte command starting at bit 112 lands on
        // bit 272, where descriptor_loop_length begins. For the value 0xFFF the cursor stays where
        // the command reading stopped.
        if (commandLength != 0xFFF) bits.position = commandStart + commandLength * 8
        val descriptors = ArrayList<SegmentationDescriptor>()
        // The loop length counts bytes, and each descriptor takes 2 header bytes plus its length.
        // So a loop of 17 holding one 15-byte descriptor ends after one pass: 17 − (2 + 15) = 0.
        var loopLength = bits.readBits(16)
        while (loopLength > 0) {
            val tag = bits.readBits(8)
            val length = bits.readBits(8)
            // The end is computed before the body is read, so setting the position to it skips
            // unknown tags and any bytes readSegmentation left unread.
            val end = bits.position + length * 8
            if (tag == 0x02) descriptors.add(readSegmentation(bits, tag, length))
            bits.position = end
            loopLength -= 2 + length
        }
        return SpliceInfoSection(null, protocolVersion, tier, ptsAdjustment, descriptors, spliceInsert)
    }

    private fun readSpliceInsert(bits: ParsableBitArray): SpliceInsert {
        val insert = SpliceInsert(spliceEventId = bits.readBits(32), spliceEventCancelIndicator = bits.readBits(1))
        bits.skipBits(7)
        // A cancelled event carries nothing after the 7 reserved bits, so the remaining fields
        // keep their defaults.
        if (insert.spliceEventCancelIndicator == 1) return insert
        insert.outOfNetworkIndicator = bits.readBits(1)
        insert.programSpliceFlag = bits.readBits(1)
        insert.durationFlag = bits.readBits(1)
        insert.spliceImmediateFlag = bits.readBits(1)
        bits.skipBits(4)
        if (insert.programSpliceFlag == 1) {
            if (insert.spliceImmediateFlag == 0) readSpliceTime(bits, insert.spliceTime)
        } else {
            // In component mode, each component has an 8-bit tag and, unless the splice is
            // immediate, a splice_time. That time goes into a throwaway SpliceTime, so only the
            // cursor moves.
            repeat(bits.readBits(8)) {
                bits.skipBits(8)
                if (insert.spliceImmediateFlag == 0) readSpliceTime(bits, SpliceTime())
            }
        }
        if (insert.durationFlag == 1) readBreakDuration(bits, insert.breakDuration)
        insert.uniqueProgramId = bits.readBits(16)
        insert.availNum = bits.readBits(8)
        insert.availsExpected = bits.readBits(8)
        return insert
    }

    /**
     * A splice_time takes 40 bits when a time is given (1 + 6 + 33) and 8 bits otherwise (1 + 7).
     */
    private fun readSpliceTime(bits: ParsableBitArray, time: SpliceTime) {
        time.timeSpecifiedFlag = bits.readBits(1)
        if (time.timeSpecifiedFlag == 1) {
            bits.skipBits(6)
            time.ptsTime = bits.readBitsToLong(33)
        } else {
            bits.skipBits(7)
        }
    }

    private fun readBreakDuration(bits: ParsableBitArray, duration: BreakDuration) {
        duration.autoReturn = bits.readBits(1)
        bits.skipBits(6)
        // This turns 90 kHz ticks into milliseconds with integer division, so 2,700,000 ticks give
        // 30,000 ms and any remainder is dropped.
        duration.duration = bits.readBitsToLong(33) / 90
    }

    private fun readSegmentation(bits: ParsableBitArray, tag: Int, length: Int): SegmentationDescriptor {
        val d = SegmentationDescriptor(spliceDescriptorTag = tag, descriptorLength = length)
        d.identifier = bits.readBits(32)
        d.segmentationEventId = bits.readBits(32)
        d.segmentationEventCancelIndicator = bits.readBits(1)
        bits.skipBits(7)
        if (d.segmentationEventCancelIndicator == 1) return d
        d.programSegmentationFlag = bits.readBits(1)
        d.segmentationDurationFlag = bits.readBits(1)
        d.deliveryNotRestricted = bits.readBits(1)
        // The 5 restriction bits are either these flags (1 + 1 + 1 + 2) or reserved when delivery
        // is not restricted.
        if (d.deliveryNotRestricted == 0) {
            d.webDeliveryAllowedFlag = bits.readBits(1)
            d.noRegionalBlackoutFlag = bits.readBits(1)
            d.archiveAllowed = bits.readBits(1)
            d.deviceRestriction = bits.readBits(2)
        } else {
            bits.skipBits(5)
        }
        if (d.programSegmentationFlag == 0) {
            // Each component is 48 bits: tag 8, reserved 7, pts_offset 33.
            repeat(bits.readBits(8)) { bits.skipBits(8 + 7 + 33) }
        }
        // This is a 40-bit tick count, so for example 5,400,000 ticks become 60,000 ms.
        if (d.segmentationDurationFlag == 1) d.segmentationDuration = bits.readBitsToLong(40) / 90
        d.segmentationUPIDtype = bits.readBits(8)
        d.segmentationUPIDlength = bits.readBits(8)
        // Only the UPID's type and length are kept; its bytes are skipped.
        bits.skipBytes(d.segmentationUPIDlength)
        d.segmentationTypeId = bits.readBits(8)
        d.segmentNum = bits.readBits(8)
        d.segmentsExpected = bits.readBits(8)
        return d
    }
}
