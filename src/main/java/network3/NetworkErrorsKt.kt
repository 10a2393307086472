/*
 * Reports a network failure when this throwable or any cause is a host, connect or timeout
 * exception.
 */
package network3

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

fun Throwable.isNetworkError(): Boolean {
  return this is UnknownHostException ||
    this is ConnectException ||
    this is SocketTimeoutException ||
    cause?.isNetworkError() == true
}
