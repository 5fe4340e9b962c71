package jaldalix.common.host

/**
 * Whether the game runs in data check mode, in which the server checks the data it is sent.
 */
object DataCheckUtils {

    private val dataCheck = false

    @JvmStatic
    fun isDataCheck(): Boolean = dataCheck
}
