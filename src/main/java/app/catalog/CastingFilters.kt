/*
 * Extension functions that return the cast members holding one particular CastingRole, each
 * building a new ArrayList in the receiver's order and leaving the receiver unchanged. An empty
 * list, or one with no member in that role, yields an empty list. OTHER has no matching filter
 * here.
 */
package app.catalog

fun List<CastMember>.filterActors(): List<CastMember> {

    val actors = ArrayList<CastMember>()
    forEach {

        // Each member has exactly one role, so it lands in at most one of these filtered lists.
        if (it.role ==  CastMember.CastingRole.ACTOR) {
            actors.add(it)
        }
    }

    return actors
}

fun List<CastMember>.filterDirectors(): List<CastMember> {

    val directors = ArrayList<CastMember>()
    forEach {

        if (it.role ==  CastMember.CastingRole.DIRECTOR) {
            directors.add(it)
        }
    }

    return directors
}

fun List<CastMember>.filterSoundtracks(): List<CastMember> {

    val soundtracks = ArrayList<CastMember>()
    forEach {

        if (it.role ==  CastMember.CastingRole.SOUNDTRACK) {
            soundtracks.add(it)
        }
    }

    return soundtracks
}

fun List<CastMember>.filterWriters(): List<CastMember> {

    val writers = ArrayList<CastMember>()
    forEach {

        if (it.role ==  CastMember.CastingRole.WRITER) {
            writers.add(it)
        }
    }

    return writers
}

fun List<CastMember>.filterPresenters(): List<CastMember> {

    val presenters = ArrayList<CastMember>()
    forEach {

        if (it.role ==  CastMember.CastingRole.PRESENTER) {
            presenters.add(it)
        }
    }

    return presenters
}

fun List<CastMember>.filterCreators(): List<CastMember> {

    val creators = ArrayList<CastMember>()
    forEach {

        if (it.role ==  CastMember.CastingRole.CREATOR) {
            creators.add(it)
        }
    }

    return creators
}
