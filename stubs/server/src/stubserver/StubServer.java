/*
 * Stand-in for the app's HTTP backend, which cannot be had. It answers every request the app
 * sends (under /api/<path>, GET query or POST form/multipart, UTF-8) from data held
 * in memory and seeded from <data dir>/data.json, checks the sign (the rule of
 * StrUtil.generateSignKey) and the token, serves the placeholder images under /images/ and a
 * placeholder APK under /apk/. Its SMS gateway is a stand-in too: each message goes to the outbox
 * file (a line "to<TAB>text") and to stdout.
 *
 * Start: as the README says; options --port N, --data DIR, --outbox FILE, --latest-version N go in
 *        -Dexec.arguments, comma-separated (-Dexec.args would reach the pom's exec:exec steps too).
 * Tests: StubServer server = StubServer.start(8765, new File("stubs/server")); ... server.stop();
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
	public static final int DEFAULT_PORT = 8765;
	/** Requests that the app sends without a sign (sharing by SMS, the avatar upload, MsgPushManager's polling). */
	private static final Set<String> UNSIGNED = Set.of("versions_api/share_app", "get_msg",
			"app_avatars_api/upload_avatar");

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Store store;
	private final VersionsApi versions;
	private final List<Api> apis;

	private StubServer(int port, File dataDir, File outbox) throws IOException {
		store = new Store(dataDir, outbox);
		versions = new VersionsApi(store);
		apis = List.of(new UsersApi(store), new ProductsApi(store), new OrdersApi(store), new AddressesApi(store),
				new PointsApi(store), versions);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(pool);
		http.start();
	}

	/** Starts the server on 127.0.0.1:port with the data of dataDir; SMS go to dataDir/outbox.txt. */
	public static StubServer start(int port, File dataDir) throws IOException {
		return start(port, dataDir, new File(dataDir, "outbox.txt"));
	}

	public static StubServer start(int port, File dataDir, File outbox) throws IOException {
		return new StubServer(port, dataDir, outbox);
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The file the SMS stand-in writes to. */
	public File outbox() {
		return store.outbox;
	}

	/** The member with the phone as the server holds it now (for tests). */
	public Map<String, Object> user(String phone) {
		synchronized (store) {
			return Json.pub(store.user(phone));
		}
	}

	/** Sets the latest app version that versions_api/update answers (version and version_code). */
	public void setLatestVersion(int versionCode) {
		synchronized (store) {
			versions.setLatest(versionCode);
		}
	}

	/** Makes the lottery draws, tokens and codes repeat from the given seed (for tests). */
	public void seedRandom(long seed) {
		synchronized (store) {
			store.random = new java.util.Random(seed);
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String uri = ex.getRequestURI().getPath();
			if (uri.startsWith("/api/")) {
				Req r = Req.read(ex, uri.substring(5), "127.0.0.1:" + port());
				String reply = Json.write(answer(r));
				System.out.println("[stub] " + r.method + " " + r.path + " " + r.params.keySet() + " -> "
						+ (reply.length() > 200 ? reply.substring(0, 200) + "..." : reply));
				send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
			} else if (uri.startsWith("/images/") && uri.substring(8).matches("[\\w.-]+")) {
				String name = uri.substring(8);
				byte[] upload;
				synchronized (store) {
					upload = store.uploads.get(name);
				}
				File file = new File(new File(store.dataDir, "images"), name);
				if (upload != null || file.isFile()) {
					send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg",
							upload != null ? upload : Files.readAllBytes(file.toPath()));
				} else {
					send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
				}
			} else if (uri.startsWith("/apk/")) {
				// stands in for the APK download; no real package is offered
				send(ex, 200, "application/vnd.android.package-archive",
						("placeholder for " + uri.substring(5)).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** The reply to an API request: sign check, then the area that knows the path. */
	Map<String, Object> answer(Req r) {
		synchronized (store) {
			try {
				if (!UNSIGNED.contains(r.path) && !Sign.check(r.path, r.params)) {
					throw Api.fail(Api.BAD_SIGN, "签名错误");
				}
				for (Api api : apis) {
					Map<String, Object> reply = api.answer(r);
					if (reply != null) {
						return reply;
					}
				}
				throw Api.fail(Api.NO_API, "没有这个接口：" + r.path);
			} catch (Api.Fail f) {
				return Json.obj("status", false, "error_code", f.code, "error", f.getMessage());
			} catch (RuntimeException e) {
				e.printStackTrace();
				return Json.obj("status", false, "error_code", Api.BAD_PARAM, "error", "请求有误：" + e);
			}
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = DEFAULT_PORT;
		File data = new File("stubs/server");
		File outbox = null;
		Integer latest = null;
		for (int i = 0; i + 1 < args.length; i += 2) {
			switch (args[i]) {
			case "--port": port = Integer.parseInt(args[i + 1]); break;
			case "--data": data = new File(args[i + 1]); break;
			case "--outbox": outbox = new File(args[i + 1]); break;
			case "--latest-version": latest = Integer.valueOf(args[i + 1]); break;
			default: throw new IllegalArgumentException("unknown option " + args[i]);
			}
		}
		StubServer s = start(port, data, outbox != null ? outbox : new File(data, "outbox.txt"));
		if (latest != null) {
			s.setLatestVersion(latest);
		}
		System.out.println("[stub] serving http://127.0.0.1:" + s.port() + "/ from " + data.getAbsolutePath()
				+ ", SMS to " + s.outbox().getAbsolutePath());
	}
}
