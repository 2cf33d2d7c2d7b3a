/*
 * Holds one implementing class name paired with the source file it came from.
 */
package no.f12.codenavigator

data class ImplementorInfo(
    val className: String,
    val sourceFile: String,
)
