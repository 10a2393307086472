/*
 * Prepares an HTML string and injects script tags into it. normalize lowercases the structural
 * tags and adds html and head elements where it can, so that insertScript, reached through
 * addScript or addScriptUrl, can place the tag after the opening head tag or before the closing
 * one.
 */
package hw

object HtmlUtils {

    @JvmStatic
    fun normalize(source: String): String {
        var source = source
        // Brings the structural html tags to lower case
        for (tag in arrayOf<String>(
            "<html",
            "<head",
            "</head>",
            "<body",
            "</body>",
            "</html>"
        )) {
            // The case-insensitive replace swaps each match for the lowercase tag, e.g. "<HEAD>"
            // becomes "<head>", so the later contains checks can be case-sensitive.
            source = source.replace(tag, tag, true)
        }


        // A fragment without html gets a full document whose head is already closed, so the next
        // check leaves it alone.
        if (!source.contains("<html")) {
            source =
                "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"/></head>" +
                        "<body style=\"text-align:center;margin:0\">" +
                        source +
                        "</body></html>"
        }


        // Every "<body" occurrence gets an empty head before it; a source without "<body" stays
        // headless.
        if (!source.contains("</head>")) {
            source = source.replace("<body", "<head></head><body")
        }
        return source
    }

    @JvmStatic
    fun addScript(source: String, scriptContent: String, insertRegex: Boolean): String {
        return insertScript(source, "<script>" + scriptContent + "</script>", insertRegex)
    }

    @JvmStatic
    fun addScriptUrl(source: String, scriptUrl: String, insertRegex: Boolean): String {
        return insertScript(source, "<script src=\"" + scriptUrl + "\"></script>", insertRegex)
    }

    @JvmStatic
    private fun insertScript(source: String, scriptTag: String, insertRegex: Boolean): String {
        var html: String = source

        if (insertRegex) {
            // The \b keeps "<header" from matching, and escapeReplacement keeps any $ or \ in the
            // script literal.
            html = Regex("(<head\\b[^>]*>)").replace(html, "$1" + Regex.escapeReplacement(scriptTag))
        } else {
            html = html.replace("</head>", scriptTag + "</head>")
        }

        // Without a head, the tag is prepended in regex mode and appended otherwise; an identical
        // tag already in the source also skips this step.
        if (!html.contains(scriptTag)) {
            html = if (insertRegex) {
                scriptTag + html
            } else {
                html + scriptTag
            }
        }

        return html
    }
}
