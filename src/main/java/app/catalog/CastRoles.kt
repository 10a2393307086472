/*
 * Each function filters the same list by one CastingRole and keeps the list's order; a member
 * listed twice appears twice.
 */
package app.catalog

import app.catalog.CastMember.CastingRole

/** The credits of a programme grouped by role, in the order the credits text lists them. */
object CastRoles {
    /**
     * Matches with ==, so members of any other role are dropped; an empty cast gives an empty
     * list.
     */
    private fun List<CastMember>.ofRole(role: CastingRole) = filter { it.role == role }

    fun primary(cast: List<CastMember>) = cast.ofRole(CastingRole.DIRECTOR)

    fun secondary(cast: List<CastMember>) = cast.ofRole(CastingRole.CREATOR)

    fun tertiary(cast: List<CastMember>) = cast.ofRole(CastingRole.WRITER)

    fun quaternary(cast: List<CastMember>) = cast.ofRole(CastingRole.PRESENTER)

    /** The actors, each with the part they play when it is known. */
    fun withRole(cast: List<CastMember>) = cast.ofRole(CastingRole.ACTOR)

    fun quinary(cast: List<CastMember>) = cast.ofRole(CastingRole.SOUNDTRACK)
}
