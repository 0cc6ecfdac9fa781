// Stand-in for a Minecraft 1.8.8 client (protocol 47), as none runs here: it logs NAME in offline to the
// server on localhost, keeps the player ticking, sends each hotbar slot typed on standard input and prints
// the inventory slots and total xp that the server sets. Run: java stubs/Client.java NAME [PORT]
import java.io.*;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

public class Client {

	interface Body {
		void write(DataOutputStream d) throws IOException;
	}

	static DataOutputStream out;
	static boolean compressed;

	public static void main(String[] args) throws Exception {
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 25565;
		Socket socket = new Socket("localhost", port);
		out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		send(0, d -> {
			varInt(d, 47);
			string(d, "localhost");
			d.writeShort(port);
			varInt(d, 2);
		});
		send(0, d -> string(d, args[0]));
		boolean play = false;
		boolean ticking = false;
		while(true) {
			byte[] frame = new byte[varInt(in)];
			in.readFully(frame);
			DataInputStream p = new DataInputStream(new ByteArrayInputStream(frame));
			// Packets with a nonzero data length arrive zlib-compressed; this stub skips them,
			// unlike the vanilla client, which inflates and handles them.
			if(compressed && varInt(p) != 0) {
				continue;
			}
			int id = varInt(p);
			if(!play) {
				if(id == 3) {
					compressed = true;
				}else if(id == 2) {
					play = true;
					daemon(() -> {
						BufferedReader lines = new BufferedReader(new InputStreamReader(System.in));
						for(String line; (line = lines.readLine()) != null; ) {
							short slot = Short.parseShort(line.trim());
							send(9, d -> d.writeShort(slot));
						}
						return null;
					});
				}
			}else if(id == 0) {
				int key = varInt(p);
				send(0, d -> varInt(d, key));
			}else if(id == 8) {
				double x = p.readDouble(), y = p.readDouble(), z = p.readDouble();
				float yaw = p.readFloat(), pitch = p.readFloat();
				send(6, d -> {
					d.writeDouble(x);
					d.writeDouble(y);
					d.writeDouble(z);
					d.writeFloat(yaw);
					d.writeFloat(pitch);
					d.writeBoolean(true);
				});
				if(!ticking) {
					ticking = true;
					daemon(() -> {
						while(true) {
							send(3, d -> d.writeBoolean(true));
							Thread.sleep(50);
						}
					});
				}
			}else if(id == 0x2F && p.readByte() == 0) {
				short slot = p.readShort();
				short item = p.readShort();
				System.out.println("slot " + slot + ": " + (item < 0 ? 0 : p.readByte()) + " of item " + item);
			}else if(id == 0x1F) {
				p.readFloat();
				varInt(p);
				System.out.println("xp " + varInt(p));
			}
		}
	}

	static synchronized void send(int id, Body body) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(bytes);
		if(compressed) {
			// A data length of 0 marks the packet as uncompressed; this stub never compresses,
			// unlike the vanilla client, which compresses packets at or above the server's
			// threshold.
			d.write(0);
		}
		varInt(d, id);
		body.write(d);
		varInt(out, bytes.size());
		bytes.writeTo(out);
		out.flush();
	}

	static void daemon(Callable<?> task) {
		Thread thread = new Thread(() -> {
			try {
				task.call();
			}catch(Exception e) {
				e.printStackTrace();
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	static void varInt(DataOutput d, int value) throws IOException {
		while((value & ~0x7F) != 0) {
			d.write(value & 0x7F | 0x80);
			value >>>= 7;
		}
		d.write(value);
	}

	static int varInt(DataInput d) throws IOException {
		int value = 0;
		for(int shift = 0; ; shift += 7) {
			byte b = d.readByte();
			value |= (b & 0x7F) << shift;
			if(b >= 0) {
				return value;
			}
		}
	}

	static void string(DataOutputStream d, String s) throws IOException {
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		varInt(d, bytes.length);
		d.write(bytes);
	}

}
