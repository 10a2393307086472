/*
 * Defines the in-app message variants as a sealed hierarchy, so a `when` over InAppMessage can
 * cover every case. Each variant carries an id and a key event. Banner and Popup add text, colour,
 * image and button settings built from ButtonAction and style values.
 */
package inapp

sealed class InAppMessage {
    /**
     * Every subclass must supply id and keyEvent, so callers can read them without knowing the
     * variant.
     */
    abstract val id: String
    abstract val keyEvent: String

    data class InAppVote(override val id: String, override val keyEvent: String) : InAppMessage()
    /**
     * Custom adds only a free-form type string.
     */
    data class Custom(
        override val id: String,
        override val keyEvent: String,
        val type: String
    ) : InAppMessage()

    /**
     * gravityTop is a boolean for top or not, colours are nullable Ints, and image size is given
     * both as a ratio and as width and height.
     */
    data class Banner(
        override val id: String,
        override val keyEvent: String,
        val gravityTop: Boolean,
        val title: String?,
        val description: String?,
        val textColor: Int?,
        val autoResizeText: Boolean,
        val backgroundColor: Int?,
        val backgroundColorTop: Int?,
        val backgroundColorBottom: Int?,
        val backgroundColorLeft: Int?,
        val backgroundColorRight: Int?,
        val buttonAction: ButtonAction?,
        val buttonLabel: String?,
        val buttonStyle: ButtonStyle?,
        val buttonCloseAction: ButtonAction?,
        val buttonCloseColor: Int?,
        val margin: Int,
        val imageUrl: String?,
        val imageRatio: Float,
        val imageWidth: Int,
        val imageHeight: Int

    ) : InAppMessage()

    /**
     * Popup can hold two buttons, a link and a close button, each with its own nullable action.
     */
    data class Popup(
        override val id: String,
        override val keyEvent: String,
        val title: String?,
        val description: String?,
        val cgu: String?,
        val backgroundImageUrl: String?,
        val backgroundImageRatio: Float,
        val imageIconUrl: String?,
        val imageIconWidth: Int,
        val imageIconHeight: Int,
        val buttonAxis: ButtonAxis?,
        val button1Action: ButtonAction?,
        val button1Label: String?,
        val button1Style: ButtonStyle?,
        val button2Action: ButtonAction?,
        val button2Label: String?,
        val button2Style: ButtonStyle?,
        val linkAction: ButtonAction?,
        val linkLabel: String?,
        val buttonCloseAction: ButtonAction?,
        val buttonCloseColor: Int?
    ) : InAppMessage()
}
