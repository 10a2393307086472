/* Stand-in for Cronet's engine type (org.chromium.net:cronet-api), not served; never built here (see CronetUtil). */
package org.chromium.net

/**
 * The engine here has no members at all, unlike Cronet's, which builds and runs URL requests.
 */
abstract class CronetEngine
