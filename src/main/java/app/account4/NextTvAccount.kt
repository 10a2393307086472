/*
 * Holds one account as a person part, an address part and an id. The secondary constructor builds
 * both parts from flat fields. The read-only properties forward each field back out of its part.
 */
package app.account4

data class NextTvAccount(
    val person: NextTvAccountPerson,
    val address: NextTvAccountAddress,
    val idNext: String
) {

    /**
     * Only zipCode goes into the address; email, civility, names and date of birth go into the
     * person.
     */
    constructor(
        email: String,
        civility: String?,
        firstName: String?,
        lastName: String?,
        dateOfBirth: String?,
        zipCode: String?,
        idNext: String
    ) : this(
        person = NextTvAccountPerson(
            email = email,
            civility = civility,
            firstName = firstName,
            lastName = lastName,
            dateOfBirth = dateOfBirth
        ),
        address = NextTvAccountAddress(zipCode),
        idNext = idNext
        )

    /**
     * These getters read the nested parts on every call, so they never drift from the parts they
     * forward.
     */
    val email: String
        get() = person.email

    val civility: String?
        get() = person.civility

    val firstName: String?
        get() = person.firstName

    val lastName: String?
        get() = person.lastName

    val dateOfBirth: String?
        get() = person.dateOfBirth

    val zipCode: String?
        get() = address.zipCode
}
