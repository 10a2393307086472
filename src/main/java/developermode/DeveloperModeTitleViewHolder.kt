/*
 * Fills a header row with a title and subtitle, hiding the subtitle when it has no text.
 */
package developermode

import androidx.recyclerview.widget.RecyclerView
import app.catalog2.DeveloperModeItem.DeveloperModeTitle
import app.display.hideIfEmpty
import app.display.setGone
import app.display.show
import app.ui.binding.TextPairBinding
import org.slf4j.LoggerFactory

class DeveloperModeTitleViewHolder(private val binding: TextPairBinding ) : RecyclerView.ViewHolder(binding.root) {

    fun bind(model: DeveloperModeTitle, position: Int) {
        binding.developerModeTitle.text = model.title
        binding.developerModeSubtitle.text = model.subtitle
        binding.developerModeSubtitle.hideIfEmpty()
        // The separator is hidden only at adapter position 0, so the list never starts with a
        // divider line, and every later header shows one.
        if (position == 0) {
            binding.developerModeTitleSeparator.setGone()
        } else {
            binding.developerModeTitleSeparator.show()
        }
    }

    companion object {
        private val logger = LoggerFactory.getLogger(DeveloperModeTitleViewHolder::class.java)
    }
}
