/*
 * Gradle plugin that registers two tasks in the code-navigator group. cnavHelp logs the generated
 * help text. cnavInterfaces scans compiled classes for types that implement interfaces whose names
 * match a required regex. The includetest property is read once, when the plugin is applied. It
 * decides both the compile tasks cnavInterfaces depends on and the source-set class directories it
 * scans, which keeps the two in step.
 */
package no.f12.codenavigator

import org.gradle.api.GradleException
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.tasks.SourceSetContainer

class CodeNavigatorPlugin : Plugin<Project> {
    override fun apply(project: Project) {
        project.tasks.create("cnavHelp") { task ->
            task.group = "code-navigator"
            task.description = "Shows the code-navigator tasks and their parameters"
            task.doLast { task.logger.lifecycle(HelpText.generate()) }
        }

        // Only the exact string "true" turns this on; any other value, or none, means the main
        // classes alone.
        val includeTest = project.findProperty("includetest") == "true"
        project.tasks.create("cnavInterfaces") { task ->
            task.group = "code-navigator"
            task.description = "Finds classes that implement interfaces matching -Ppattern"
            task.dependsOn(if (includeTest) listOf("classes", "testClasses") else listOf("classes"))
            task.doLast {
                val pattern = project.findProperty("pattern")?.toString()
                    ?: throw GradleException(
                        "Property 'pattern' is required. Usage: ./gradlew cnavInterfaces -Ppattern=<regex> [-Pincludetest=true]",
                    )
                val sourceSets = project.property("sourceSets") as SourceSetContainer
                val sourceSetNames = if (includeTest) listOf("main", "test") else listOf("main")
                val registry = InterfaceRegistry.build(sourceSetNames.flatMap { sourceSets.getByName(it).output.classesDirs })
                task.logger.lifecycle(InterfaceFormatter.format(registry, registry.interfacesMatching(Regex(pattern))))
            }
        }
    }
}
