/*
 * STAND-IN for Android's Wireless Debugging pairing client (SPAKE2 over TLS), which no package
 * that can be had here provides. It speaks a plain text exchange with StandInPhone's pairing port:
 * it sends the pairing code and the app's ADB public key, one line each, and reads the phone's
 * one-line answer: "OK" when the code was right, else "FAIL <reason>".
 */
package adbstandin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public final class PairingClient {
  private PairingClient() {}

  /** Returns when the phone accepted the code; throws with the phone's reason otherwise. */
  public static void pair(String host, int port, String pairingCode, String publicKey) throws IOException {
    try (Socket socket = new Socket(host, port)) {
      PrintWriter out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
      out.println(pairingCode);
      out.println(publicKey.trim());
      String answer = new BufferedReader(
          new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
      if (answer == null) throw new IOException("The phone closed the pairing connection");
      if (!answer.equals("OK")) throw new IOException(answer.replaceFirst("^FAIL ", ""));
    }
  }
}
