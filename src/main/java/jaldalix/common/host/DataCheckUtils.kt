package jaldalix.common.host

/**
 * Whether the game runs in data check mode, in which the server checks the data it is sent.
 */
object DataCheckUtils {

    @Volatile
    private var dataCheck = false

    @JvmStatic
    fun setDataCheck(dataCheck: Boolean) {
        this.dataCheck = dataCheck
    }

    @JvmStatic
    fun isDataCheck(): Boolean = dataCheck
}
