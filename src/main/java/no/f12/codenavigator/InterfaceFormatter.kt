/*
 * Builds a plain-text report with one block per requested interface, listing the implementors the
 * registry returns for it.
 */
package no.f12.codenavigator

object InterfaceFormatter {
    fun format(registry: InterfaceRegistry, interfaceNames: List<String>): String = buildString {
        // A blank line separates blocks, and trimEnd drops the final newline, so an empty name
        // list yields an empty string.
        interfaceNames.forEachIndexed { index, ifaceName ->
            if (index > 0) appendLine()
            val implementors = registry.implementorsOf(ifaceName)
            appendLine("=== $ifaceName (${implementors.size} implementors) ===")
            implementors.forEach { impl ->
                appendLine("  ${impl.className} (${impl.sourceFile})")
            }
        }
    }.trimEnd()
}
