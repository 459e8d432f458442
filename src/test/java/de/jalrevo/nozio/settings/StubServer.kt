package de.jalrevo.nozio.settings

import java.io.File
import java.net.ServerSocket

/** Starts one of the stubs/ replacements on a free loopback port and stops it on close. */
internal class StubServer(script: String, dir: File) : AutoCloseable {
    private val port = ServerSocket(0).use { it.localPort }
    private val process = ProcessBuilder("python3", "stubs/$script", "--dir", dir.path, "--port", "$port")
        .redirectError(ProcessBuilder.Redirect.DISCARD)
        .start()
    val url = "http://127.0.0.1:$port"

    init {
        process.inputStream.bufferedReader().readLine() // the server prints one line once it listens
    }

    override fun close() {
        process.destroy()
        process.waitFor()
    }
}
