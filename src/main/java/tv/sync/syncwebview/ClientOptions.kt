package tv.sync.syncwebview

/**
 * How the page's loads are handled: whether they are intercepted, and the files into whose HTML the
 * core script is injected.
 */
class ClientOptions private constructor(val shouldIntercept: Boolean, val filesToInjectJs: Array<String>?) {

    class Builder {
        private var shouldIntercept = false
        private var filesToInjectJs: Array<String>? = null

        fun shouldIntercept(intercept: Boolean): Builder = apply { shouldIntercept = intercept }

        fun filesToInjectJs(files: Array<String>): Builder = apply { filesToInjectJs = files }

        fun build(): ClientOptions = ClientOptions(shouldIntercept, filesToInjectJs)
    }
}
