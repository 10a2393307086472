/*
 * Lists the known rating providers and maps a text label back to one of them.
 */
package app.catalog

enum class Provider(val label: String) {

    ALLOCINE("ALLOCINE"),
    PLM("PLM"),
    TELECABLE("TELECABLE"),
    OTHER("OTHER");

    companion object ProviderLookup {
        /**
         * Matching ignores case, and unknown or empty labels fall back to OTHER. For example,
         * "plm" returns PLM.
         */
        fun fromLabel(s: String): Provider{
            for (h in Provider.values()){
                if (h.label.equals(s, ignoreCase = true)){
                    return h
                }
            }
            return OTHER
        }
    }

}
