package tv.sync.syncdisplay.service.sync.audiotracks

import com.google.gson.annotations.SerializedName

/**
 * The audio tracks the device listens for.
 */
class Audiotracks {
    @SerializedName("list")
    var list: List<Audiotrack>? = null
}

/**
 * An audio track: when it is on air (timetables), the campaigns it triggers, and its samples (read
 * from its sprite sheet).
 */
class Audiotrack {
    @SerializedName("id")
    var id: String = ""

    @SerializedName("timetables")
    var timetables: List<Timetable> = emptyList()

    @SerializedName("campaignIds")
    var campaignIds: List<String>? = null

    @SerializedName("profiling")
    var profiling: Boolean = false

    @Transient
    var samples: MutableList<Sample>? = null
}

/** When an audio track is on air: ISO 8601 start and end. */
class Timetable {
    @SerializedName("start")
    var start: String = ""

    @SerializedName("end")
    var end: String = ""
}

/** A sample of an audio track: its PCM data and its tag. */
class Sample(val data: ByteArray, val tag: String) {
    var id: Int? = null
}
