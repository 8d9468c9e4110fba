/*
 * Immutable request data: only both URLs and the version are required, and the method defaults to
 * "post".
 */
package unnamed

data class WebViewRequest(
    val indexUrl: String,
    val url: String,
    val version: String,
    val headers: Map<String, String> = mapOf(),
    val params: Map<String, String> = mapOf(),
    val bodyTransfer: Boolean = false,
    val method: String = "post",
    val aosSign: List<String> = listOf(),
)
