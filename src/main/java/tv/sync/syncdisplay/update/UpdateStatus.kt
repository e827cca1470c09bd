package tv.sync.syncdisplay.update

enum class UpdateStatus {
    SUCCESS, FAILED, RUNNING
}
