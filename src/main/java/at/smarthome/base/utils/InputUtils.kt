package at.smarthome.base.utils

/**
 * Checks on text the user typed.
 */
class InputUtils {
    companion object {
        /**
         * True when the text holds a character other than a letter, a digit, a space, '_' or '-'.
         */
        fun isContainSpecChar(s: String): Boolean {
            return s.any { !(it.isLetterOrDigit() || it == ' ' || it == '_' || it == '-') }
        }
    }
}
