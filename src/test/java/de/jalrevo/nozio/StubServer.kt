/*
 * Runs a Python script under stubs/ as a child process on a loopback port chosen by the OS.
 * before() blocks until the script's first output line, then sets url, so url may only be read
 * after before(). The rule calls before() itself, and start() calls it for use-blocks; after() and
 * close() both stop the process.
 */
package de.jalrevo.nozio

import java.net.InetAddress
import java.net.ServerSocket
import org.junit.rules.ExternalResource

/**
 * Runs one of the stubs/ replacements ([script] with [args]) on a free loopback port: as a rule for
 * a whole test, or through [start] and `use` for part of one.
 */
class StubServer(private val script: String, private vararg val args: String) : ExternalResource(), AutoCloseable {
    lateinit var url: String
    private var process: Process? = null

    public override fun before() {
        // Port 0 lets the OS pick a free port. The socket is closed again at once so the script
        // can bind that port itself.
        val port = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        val started = ProcessBuilder("python3", "stubs/$script", *args, "--port", "$port")
            .redirectError(ProcessBuilder.Redirect.DISCARD)
            .start()
        process = started
        started.inputStream.bufferedReader().readLine() // the server prints one line once it listens
        url = "http://127.0.0.1:$port"
    }

    public override fun after() {
        process?.destroy()
        // waitFor makes after() return only once the process has exited.
        process?.waitFor()
    }

    override fun close() = after()

    companion object {
        fun start(script: String, vararg args: String) = StubServer(script, *args).also { it.before() }
    }
}
