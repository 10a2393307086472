/* Stand-in for the Didomi consent SDK's "not ready" error (see io.didomi.sdk.Didomi). */
package io.didomi.sdk.exceptions

class DidomiNotReadyException : Exception("Didomi SDK is not ready")
