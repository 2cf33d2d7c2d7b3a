/*
 * Builds an index from each interface name to the classes that directly list it, by reading
 * compiled .class files with ASM. build walks every given directory and records each class
 * together with its source file name. It files that record under every interface named in the
 * class header. Each list of implementors is sorted by class name, and pattern lookups return
 * interface names in sorted order.
 */
package no.f12.codenavigator

import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassVisitor
import org.objectweb.asm.Opcodes
import java.io.File

class InterfaceRegistry(
    private val implementors: Map<String, List<ImplementorInfo>>,
) {
    /**
     * An interface with no recorded implementors gives an empty list, not null.
     */
    fun implementorsOf(interfaceName: String): List<ImplementorInfo> = implementors[interfaceName].orEmpty()

    fun interfacesMatching(pattern: Regex): List<String> =
        implementors.keys.filter { pattern.containsMatchIn(it) }.sorted()

    companion object {
        fun build(classDirs: Iterable<File>): InterfaceRegistry = InterfaceRegistry(
            classDirs.flatMap { dir -> dir.walk().filter { it.isFile && it.extension == "class" }.toList() }
                .flatMap { file ->
                    val reader = ClassReader(file.readBytes())
                    val info = ImplementorInfo(reader.className.replace('/', '.'), sourceFileOf(reader))
                    reader.interfaces.map { it.replace('/', '.') to info }
                }
                .groupBy({ it.first }, { it.second })
                .mapValues { (_, infos) -> infos.sortedBy { it.className } },
        )

        private fun sourceFileOf(reader: ClassReader): String {
            var sourceFile = "unknown"
            reader.accept(object : ClassVisitor(Opcodes.ASM9) {
                override fun visitSource(source: String?, debug: String?) {
                    // A null source name keeps the fallback "unknown", so the result is never
                    // null.
                    sourceFile = source ?: sourceFile
                }
            }, ClassReader.SKIP_CODE)
            return sourceFile
        }
    }
}
