package de.jalrevo.nozio.data.remote

import java.net.InetAddress
import java.net.ServerSocket
import org.junit.rules.ExternalResource

/** Runs a stubs/ server ([script], by default the food server) on a free loopback port for one test. */
class FoodStubServer(private val script: String = "stubs/food_server.py") : ExternalResource() {
    lateinit var url: String
    private var process: Process? = null

    override fun before() {
        val port = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        val started = ProcessBuilder("python3", script, "--port", "$port").redirectErrorStream(true).start()
        process = started
        started.inputStream.bufferedReader().readLine() // "... server on ..." once it listens
        url = "http://127.0.0.1:$port"
    }

    override fun after() {
        process?.destroy()
        process?.waitFor()
    }
}
