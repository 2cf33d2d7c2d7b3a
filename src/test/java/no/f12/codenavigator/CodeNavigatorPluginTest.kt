/*
 * Runs the plugin's tasks on a ProjectBuilder project and checks what they log. run sets extra
 * properties and then applies the plugin. It copies compiled fixture classes from the test
 * classpath into the main and test class directories. It then executes the task's actions directly
 * and returns the captured standard output. The fixtures give Greeter two main implementors and
 * one test implementor.
 */
package no.f12.codenavigator

import org.gradle.api.GradleException
import org.gradle.api.tasks.SourceSetContainer
import org.gradle.testfixtures.ProjectBuilder
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import kotlin.reflect.KClass
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue

/**
 * PoliteGreeter also implements Unrelated, which a "Greet" pattern must not match, so that
 * interface never appears in the expected output.
 */
interface Greeter
interface Unrelated
class PoliteGreeter : Greeter, Unrelated
class LoudGreeter : Greeter
class FakeGreeter : Greeter

class CodeNavigatorPluginTest {
    companion object {
        // Gradle keeps the System.out it finds when its first project is made, so it is captured before that.
        private val output = ByteArrayOutputStream().also { System.setOut(PrintStream(it, true)) }
    }

    private fun run(taskName: String, vararg properties: Pair<String, String>): String {
        val project = ProjectBuilder.builder().build()
        // Set before the plugin is applied, because the plugin reads includetest at apply time.
        properties.forEach { (name, value) -> project.extensions.extraProperties.set(name, value) }
        project.pluginManager.apply("java")
        project.pluginManager.apply("no.f12.code-navigator")
        val sourceSets = project.extensions.getByType(SourceSetContainer::class.java)
        copyClasses(sourceSets.getByName("main").output.classesDirs.first(), PoliteGreeter::class, LoudGreeter::class)
        // FakeGreeter goes only into the test directory, so it is listed only when includetest is
        // true.
        copyClasses(sourceSets.getByName("test").output.classesDirs.first(), FakeGreeter::class)
        val task = project.tasks.getByName(taskName)
        // Cleared here so that output from project setup doesn't end up in the result.
        output.reset()
        // Actions run directly, so the dependsOn compile tasks never execute and only the copied
        // classes are scanned.
        task.actions.forEach { it.execute(task) }
        return output.toString().trim()
    }

    private fun copyClasses(dir: File, vararg classes: KClass<*>) = classes.forEach {
        val name = it.java.simpleName + ".class"
        it.java.getResourceAsStream(name)!!.use { input -> File(dir.apply { mkdirs() }, name).writeBytes(input.readBytes()) }
    }

    @Test
    fun `cnavHelp prints the help text`() {
        assertEquals(HelpText.generate().trim(), run("cnavHelp"))
    }

    @Test
    fun `cnavInterfaces lists the main implementors of interfaces matching the pattern`() {
        assertEquals(
            """
            === no.f12.codenavigator.Greeter (2 implementors) ===
              no.f12.codenavigator.LoudGreeter (CodeNavigatorPluginTest.kt)
              no.f12.codenavigator.PoliteGreeter (CodeNavigatorPluginTest.kt)
            """.trimIndent(),
            run("cnavInterfaces", "pattern" to "Greet"),
        )
    }

    @Test
    fun `cnavInterfaces with includetest also lists test implementors, sorted by class name`() {
        assertEquals(
            """
            === no.f12.codenavigator.Greeter (3 implementors) ===
              no.f12.codenavigator.FakeGreeter (CodeNavigatorPluginTest.kt)
              no.f12.codenavigator.LoudGreeter (CodeNavigatorPluginTest.kt)
              no.f12.codenavigator.PoliteGreeter (CodeNavigatorPluginTest.kt)
            """.trimIndent(),
            run("cnavInterfaces", "pattern" to "Greet", "includetest" to "true"),
        )
    }

    @Test
    fun `cnavInterfaces without a pattern fails with the usage`() {
        val error = assertFailsWith<GradleException> { run("cnavInterfaces") }
        assertTrue("'pattern' is required" in error.message!! && "Usage:" in error.message!!, error.message)
    }
}
