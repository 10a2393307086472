/*
 * Converts a profile API response into a SegmentProfile, passing its segment and target ids.
 */
package app.evvera

import app.analytics2.SegmentProfile
import com.beltenia.rmcbfmplay.core.dataservice.oneplusx.ws.model.ProfileApiResponseWsModel

fun ProfileApiResponseWsModel.toProfile(): SegmentProfile = SegmentProfile(segmentIds, targetIds)
