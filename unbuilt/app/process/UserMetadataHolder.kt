/*
 * Wraps a LoadKeyComparator in a private field and declares no members of its own.
 */
package app.process

import metadata.LoadKeyComparator

class UserMetadataHolder(private val userMetadata: LoadKeyComparator) {

}
