/*
 * The process's one ADB client, with the RSA key pair it keeps. pair hands the pairing code and
 * the public key to the phone's Wireless Debugging pairing port, after which the phone accepts
 * this key; connect opens the ADB transport (dadb) with it, and openStream opens a service stream
 * over that connection.
 */
package com.evbeto.web.wifiadb.scanner.adb

import adbstandin.PairingClient
import dadb.AdbKeyPair
import dadb.Dadb
import java.io.File
import java.io.InputStream

class AdbConnectionManager private constructor() {
    // java.io.tmpdir is the app's cache folder on Android.
    private val privateKeyFile = File(System.getProperty("java.io.tmpdir"), "adb/adbkey")
    private val publicKeyFile = File(privateKeyFile.path + ".pub")
    private val keyPair: AdbKeyPair by lazy {
        if (!privateKeyFile.exists()) AdbKeyPair.generate(privateKeyFile, publicKeyFile)
        AdbKeyPair.read(privateKeyFile, publicKeyFile)
    }
    private var connection: Dadb? = null

    /** Throws with the phone's reason when it refuses the code. */
    fun pair(host: String, port: Int, pairingCode: String): Boolean {
        // Reading keyPair first makes the key files on first use.
        val publicKey = keyPair.let { publicKeyFile.readText() }
        PairingClient.pair(host, port, pairingCode, publicKey)
        return true
    }

    /** Throws when the phone can't be reached or refuses this key. */
    fun connect(host: String, port: Int): Boolean {
        connection?.close()
        connection = null
        val dadb = Dadb.create(host, port, keyPair)
        // dadb connects on first use: asking for a feature opens the transport now.
        dadb.supportsFeature("shell_v2")
        connection = dadb
        return true
    }

    fun isConnected() = connection != null

    fun openStream(destination: String) =
        AdbStream(checkNotNull(connection) { "Not connected to any device" }.open(destination))

    class AdbStream(private val stream: dadb.AdbStream) {
        fun write(bytes: ByteArray, offset: Int, length: Int) {
            stream.sink.write(bytes, offset, length).flush()
        }

        fun openInputStream(): InputStream = stream.source.inputStream()

        fun close() = stream.close()
    }

    companion object {
        private val manager by lazy { AdbConnectionManager() }

        fun getInstance() = manager
    }
}
