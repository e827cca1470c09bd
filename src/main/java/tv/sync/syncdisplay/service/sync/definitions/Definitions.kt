package tv.sync.syncdisplay.service.sync.definitions

import com.google.gson.annotations.SerializedName

/**
 * How a campaign is shown, per device kind (AND_SP phones, AND_TAB tablets).
 */
class Definitions {
    @SerializedName("list")
    var list: List<Definition> = emptyList()
}

/** A campaign's package (url), where it shows, and the values its page gets. */
class Definition {
    @SerializedName("device")
    var device: String = ""

    @SerializedName("url")
    var url: String = ""

    @SerializedName("positions")
    var positions: Positions? = null

    @SerializedName("externalVars")
    var externalVars: ExternalVars? = null
}

/** Where the popup and the content page show. */
class Positions {
    @SerializedName("popup")
    var popup: Position? = null

    @SerializedName("content")
    var content: Position? = null
}

/** A place on the host view: x, y, w, h in pixels ("120") or percent ("50%"). */
class Position {
    @SerializedName("x")
    var x: String? = null

    @SerializedName("y")
    var y: String? = null

    @SerializedName("w")
    var w: String? = null

    @SerializedName("h")
    var h: String? = null
}
