/*
 * STAND-IN for the customer's phone with Wireless Debugging on, for tests and tries on this
 * machine. It listens on 127.0.0.1 on a pairing port (PairingClient's exchange: the code is
 * checked and the sender's public key remembered) and on a connection port, where it speaks the
 * ADB transport (CNXN, AUTH, OPEN, OKAY, WRTE, CLSE) and accepts only a key that paired. Its one
 * service is "shell:dpm set-device-owner <component>", answered as dpm does: success the first
 * time, an error once an owner is set. Other services are refused.
 *
 *   java stubs/adbstandin/StandInPhone.java <pairingPort> <connectionPort> <pairingCode>
 */
package adbstandin;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class StandInPhone implements Closeable {
  static final int CNXN = 0x4e584e43, AUTH = 0x48545541, OPEN = 0x4e45504f, OKAY = 0x59414b4f,
      CLSE = 0x45534c43, WRTE = 0x45545257;
  static final int AUTH_TOKEN = 1, AUTH_RSA_PUBLIC = 3;
  static final String DPM = "shell:dpm set-device-owner ";

  private final String pairingCode;
  private final ServerSocket pairingServer;
  private final ServerSocket connectionServer;
  private final Set<String> pairedKeys = ConcurrentHashMap.newKeySet();
  private volatile String deviceOwner;

  /** Port 0 takes any free port. */
  public StandInPhone(int pairingPort, int connectionPort, String pairingCode) throws IOException {
    this.pairingCode = pairingCode;
    InetAddress loopback = InetAddress.getByName("127.0.0.1");
    pairingServer = new ServerSocket(pairingPort, 50, loopback);
    connectionServer = new ServerSocket(connectionPort, 50, loopback);
    accept(pairingServer, this::pair);
    accept(connectionServer, this::serve);
  }

  public int pairingPort() { return pairingServer.getLocalPort(); }

  public int connectionPort() { return connectionServer.getLocalPort(); }

  /** The component that dpm made device owner, or null. */
  public String deviceOwner() { return deviceOwner; }

  @Override
  public void close() throws IOException {
    pairingServer.close();
    connectionServer.close();
  }

  interface Session { void run(Socket socket) throws IOException; }

  private static void accept(ServerSocket server, Session session) {
    Thread acceptor = new Thread(() -> {
      while (!server.isClosed()) {
        try {
          Socket socket = server.accept();
          Thread worker = new Thread(() -> {
            try (socket) {
              session.run(socket);
            } catch (IOException e) {
              // the other side went away
            }
          });
          worker.setDaemon(true);
          worker.start();
        } catch (IOException e) {
          return;
        }
      }
    });
    acceptor.setDaemon(true);
    acceptor.start();
  }

  private void pair(Socket socket) throws IOException {
    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
    String code = in.readLine();
    String publicKey = in.readLine();
    PrintWriter out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
    if (pairingCode.equals(code) && publicKey != null && !publicKey.isBlank()) {
      pairedKeys.add(keyOf(publicKey));
      out.println("OK");
    } else {
      out.println("FAIL Wrong pairing code");
    }
  }

  /** The key itself: the first word of an adbkey.pub line. */
  private static String keyOf(String publicKey) {
    return publicKey.replace("\0", "").trim().split("\\s+")[0];
  }

  private void serve(Socket socket) throws IOException {
    DataInputStream in = new DataInputStream(socket.getInputStream());
    OutputStream out = socket.getOutputStream();
    if (read(in).command != CNXN) return;
    byte[] token = new byte[20];
    new SecureRandom().nextBytes(token);
    send(out, AUTH, AUTH_TOKEN, 0, token);
    // A signature is not checked here: the phone asks again, and the client then sends its public
    // key, which must be one that paired.
    while (true) {
      Message m = read(in);
      if (m.command != AUTH) return;
      if (m.arg0 != AUTH_RSA_PUBLIC) {
        send(out, AUTH, AUTH_TOKEN, 0, token);
      } else if (pairedKeys.contains(keyOf(new String(m.payload, StandardCharsets.UTF_8)))) {
        break;
      } else {
        return;
      }
    }
    send(out, CNXN, 0x01000000, 256 * 1024, "device::ro.product.name=standin;features=cmd".getBytes(StandardCharsets.UTF_8));
    int nextId = 1;
    while (true) {
      Message m = read(in);
      if (m.command == WRTE) {
        send(out, OKAY, m.arg1, m.arg0, new byte[0]);
      } else if (m.command == OPEN) {
        String service = new String(m.payload, StandardCharsets.UTF_8).replace("\0", "");
        if (!service.startsWith(DPM)) {
          send(out, CLSE, 0, m.arg0, new byte[0]);
          continue;
        }
        int id = nextId++;
        send(out, OKAY, id, m.arg0, new byte[0]);
        send(out, WRTE, id, m.arg0, dpm(service.substring(DPM.length()).trim()).getBytes(StandardCharsets.UTF_8));
        send(out, CLSE, id, m.arg0, new byte[0]);
      }
    }
  }

  private synchronized String dpm(String component) {
    String name = "ComponentInfo{" + component + "}";
    if (deviceOwner != null) {
      return "java.lang.IllegalStateException: Trying to set the device owner (" + name
          + "), but device owner (ComponentInfo{" + deviceOwner + "}) is already set.\n";
    }
    deviceOwner = component;
    return "Success: Device owner set to package " + name + "\nActive admin set to component {" + component + "}\n";
  }

  static final class Message {
    int command, arg0, arg1;
    byte[] payload;
  }

  private static Message read(DataInputStream in) throws IOException {
    byte[] header = new byte[24];
    in.readFully(header);
    ByteBuffer b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
    Message m = new Message();
    m.command = b.getInt();
    m.arg0 = b.getInt();
    m.arg1 = b.getInt();
    m.payload = new byte[b.getInt()];
    in.readFully(m.payload);
    return m;
  }

  private static void send(OutputStream out, int command, int arg0, int arg1, byte[] payload) throws IOException {
    int checksum = 0;
    for (byte x : payload) checksum += x & 0xff;
    ByteBuffer b = ByteBuffer.allocate(24 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
    b.putInt(command).putInt(arg0).putInt(arg1).putInt(payload.length).putInt(checksum).putInt(~command);
    out.write(b.put(payload).array());
    out.flush();
  }

  public static void main(String[] args) throws Exception {
    StandInPhone phone = new StandInPhone(Integer.parseInt(args[0]), Integer.parseInt(args[1]), args[2]);
    System.out.println("Stand-in phone on 127.0.0.1: pairing port " + phone.pairingPort()
        + ", connection port " + phone.connectionPort() + ", pairing code " + args[2]);
    Thread.currentThread().join();
  }
}
