/*
 * Stand-in for the app's own servers, which can't be had: the content tree GifShow/online (catalogue, pack zips,
 * names, previews, tab icons, hot GIFs, search categories, text-GIF data, sticker package, remote config), the
 * download counter, search, the text renderer, the update XML, splash, float badge and the download redirect; and a
 * plain stand-in for the ad-switch servers (203.0.113.x:999), which answer "no ads" unless settings.properties gives
 * a reply (ad.<act>).
 * Every reply is computed from the data folder at each request. Run: java stubs/server/Server.java [data dir] [port]
 * (JDK only). It listens on 127.0.0.1 and takes plain and proxy request lines (see stubs/server/hosts).
 */
import java.awt.*;
import java.awt.font.*;
import java.awt.geom.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.*;
import java.util.List;
import java.util.concurrent.*;
import java.util.zip.*;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.*;

public class Server {
	static final String ONLINE = "http://cdn.example/GifShow/online/", FILES = "http://files.example/GifShow/online/";
	static final byte[] PACK_KEY = "117show".getBytes(UTF_8);
	static final byte[] SEARCH_KEY = "117show.search.k".getBytes(UTF_8);
	static final Map<String, Integer> downloads = new ConcurrentHashMap<>(), searches = new ConcurrentHashMap<>();
	static File data;

	record Reply(int code, String type, byte[] body, String location) {}

	/** A pack (packs/<name>/), a hot category (hot/<name>/) or a built-in pack (builtin/<name>/, no GIFs): its GIFs, in
	 * file-name order, and info.properties. */
	record Group(String name, File dir, Properties p, List<String> gifs, String base) {
		String zh() { return p.getProperty("name", name); }
		String caption(int i) {
			String[] c = p.getProperty("captions", "").split("[,，]");
			return i < c.length && !c[i].isBlank() ? c[i].trim() : zh();
		}
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		data = new File(args.length > 0 ? args[0] : "stubs/server/data").getCanonicalFile();
		ServerSocket ss = new ServerSocket();
		ss.setReuseAddress(true);
		ss.bind(new InetSocketAddress("127.0.0.1", args.length > 1 ? Integer.parseInt(args[1]) : 80));
		System.out.println("server: " + ss.getLocalSocketAddress() + ", data " + data);
		ExecutorService pool = Executors.newCachedThreadPool();
		while (true) {
			Socket s = ss.accept();
			pool.execute(() -> handle(s));
		}
	}

	static void handle(Socket s) {
		try (s) {
			s.setSoTimeout(30000);
			InputStream in = new BufferedInputStream(s.getInputStream());
			String line = readLine(in), host = "";
			if (line == null || line.isEmpty())
				return;
			int len = 0;
			// The body is read by Content-Length alone; a chunked request body is left unread, so
			// its params never reach route, unlike an HTTP/1.1 server, which decodes chunked
			// bodies.
			for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
				int c = h.indexOf(':');
				String k = h.substring(0, Math.max(c, 0)).trim().toLowerCase();
				if (k.equals("host"))
					host = h.substring(c + 1).trim();
				else if (k.equals("content-length"))
					len = Integer.parseInt(h.substring(c + 1).trim());
			}
			// The method is never checked, so a HEAD request gets the full body too, whereas an
			// HTTP server sends headers only for HEAD.
			String[] p = line.split(" ");
			String target = p.length > 1 ? p[1] : "/";
			if (target.startsWith("http://")) {
				int i = target.indexOf('/', 7);
				host = target.substring(7, i < 0 ? target.length() : i);
				target = i < 0 ? "/" : target.substring(i);
			}
			String body = new String(in.readNBytes(len), ISO_8859_1);
			int q = target.indexOf('?');
			// URLDecoder also turns a + in the path into a space, while HTTP servers keep + in a
			// path as it is.
			String path = URLDecoder.decode(q < 0 ? target : target.substring(0, q), UTF_8);
			// the search key arrives GB2312-encoded, everything else UTF-8
			Charset cs = Charset.forName(path.endsWith("/s.php") ? "GB2312" : "UTF-8");
			Map<String, String> params = params(q < 0 ? "" : target.substring(q + 1), cs);
			params.putAll(params(body, cs));
			Reply r;
			try {
				r = route(path, params);
			} catch (Exception e) {
				e.printStackTrace();
				r = new Reply(500, "text/plain", new byte[0], null);
			}
			System.out.println(line + " [" + host + "] " + r.code());
			OutputStream out = s.getOutputStream();
			out.write(("HTTP/1.1 " + r.code() + (r.code() == 200 ? " OK" : r.code() == 302 ? " Found" : " Error")
					+ "\r\nContent-Type: " + r.type() + "\r\nContent-Length: " + r.body().length
					+ (r.location() != null ? "\r\nLocation: " + r.location() : "") + "\r\nConnection: close\r\n\r\n").getBytes(ISO_8859_1));
			out.write(r.body());
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != '\n'; ) {
			if (c < 0)
				return b.size() > 0 ? b.toString(ISO_8859_1) : null;
			if (c != '\r')
				b.write(c);
		}
		return b.toString(ISO_8859_1);
	}

	static Map<String, String> params(String s, Charset cs) {
		Map<String, String> m = new HashMap<>();
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (!kv.isEmpty())
				m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), cs), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), cs));
		}
		return m;
	}

	static Reply route(String path, Map<String, String> q) throws Exception {
		if (path.startsWith("/GifShow/online/"))
			return online(path.substring(16));
		Properties set = props(new File(data, "settings.properties"));
		switch (path) {
		case "/online/android/pkgs/inc.php":
			if (group("packs", q.getOrDefault("cate", "")) == null)
				return missing();
			return text(String.valueOf(downloads.merge(q.get("cate"), 1, Integer::sum)));
		case "/online/manage/counter.php": {
			Map<String, Object> m = new LinkedHashMap<>();
			for (Group g : groups("packs"))
				m.put(g.name(), downloads.getOrDefault(g.name(), 0));
			return json(m);
		}
		case "/online/banner/float.json": {
			Map<String, Object> m = new LinkedHashMap<>();
			for (String k : new TreeSet<>(set.stringPropertyNames()))
				if (k.startsWith("float."))
					m.put(k.substring(6) + ".floatflag", set.getProperty(k));
			return json(m);
		}
		case "/search/s.php": {
			String key = q.getOrDefault("key", "").trim();
			if (!key.isEmpty())
				searches.merge(key, 1, Integer::sum);
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(SEARCH_KEY, "AES"));
			return text(Base64.getEncoder().encodeToString(c.doFinal(String.join(",", search(key)).getBytes(UTF_8))));
		}
		case "/search/hot_keys_android.php": {
			// the words searched most so far, then the pack names
			Set<String> words = new LinkedHashSet<>();
			searches.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(e -> words.add(e.getKey()));
			for (Group g : groups("packs"))
				words.add(g.zh());
			return text(String.join(",", words));
		}
		case "/make/text/index.php":
			return new Reply(200, "image/png", renderText(q), null);
		case "/service/redirect/query": {
			String apk = q.getOrDefault("p", "") + ".apk";
			return new File(data, "apk/" + apk).isFile() && !apk.contains("/")
					? new Reply(302, "text/plain", new byte[0], "http://download.example/GifShow/apk/" + apk) : missing();
		}
		case "/advertisement/adcontrol.php":
			return text(set.getProperty("ad." + q.get("act"), "0"));
		case "/advertisement/advertisement.php":
			if (set.containsKey("ad." + q.get("act")))
				return text(set.getProperty("ad." + q.get("act")));
			return json(map("code", "0", "msg", "", "list", List.of(map("advertisement_tag", "0"))));
		case "/app/online/splashs/splash_data.json": {
			List<Object> list = new ArrayList<>();
			for (String k : new TreeSet<>(set.stringPropertyNames())) {
				String[] v = set.getProperty(k).split("\\|");
				if (k.startsWith("splash.") && v.length == 3 && new File(data, "splash/" + k.substring(7)).isFile())
					list.add(map("name", v[0], "startDate", v[1], "endDate", v[2], "fileName", k.substring(7)));
			}
			return json(map("baseURL", "http://splash-cdn.example/app/online/splashs/", "data", list));
		}
		}
		if (path.startsWith("/app/online/splashs/"))
			return file("splash/" + path.substring(20));
		if (path.startsWith("/GifShow/apk/"))
			return file("apk/" + path.substring(13));
		if (path.startsWith("/GifShow/upgrade/") && path.endsWith(".xml")) {
			StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>");
			for (String k : new String[] {"version", "title", "message", "ok", "cancel"})
				b.append('<').append(k).append('>').append(set.getProperty("update." + k, "").replace("&", "&amp;").replace("<", "&lt;"))
						.append("</").append(k).append('>');
			b.append("<url>http://updates.example/GifShow/apk/</url></update>\n");
			return new Reply(200, "text/xml; charset=utf-8", b.toString().getBytes(UTF_8), null);
		}
		return missing();
	}

	/** The content tree GifShow/online/, shared by cdn, files, static, tabs and tabs-cdn. */
	static Reply online(String p) throws Exception {
		String[] s = p.split("/");
		String last = s[s.length - 1];
		if (p.equals("adconfig_android2.json")) {
			Properties set = props(new File(data, "settings.properties"));
			Map<String, Object> m = new LinkedHashMap<>();
			for (String k : new TreeSet<>(set.stringPropertyNames()))
				if (k.startsWith("config."))
					m.put(k.substring(7), k.equals("config.versions_review") ? split(set.getProperty(k)) : set.getProperty(k));
			return json(m);
		}
		if (p.equals("android/data2.json")) {
			List<Object> list = new ArrayList<>(), links = new ArrayList<>();
			String date = "";
			for (Group g : groups("packs")) {
				Map<String, Object> m = map("name", g.name(), "name-zh_CN", g.zh(), "modifyDate", g.p().getProperty("date", ""),
						"num", g.gifs().size(), "size", String.format("%.1fK", packZip(g).length / 1024.0));
				for (String k : new String[] {"recommand", "new"})
					if (g.p().containsKey(k))
						m.put(k, g.p().getProperty(k));
				list.add(m);
				if (g.p().containsKey("story"))
					links.add(map("prefix", g.name(), "intro_name", g.p().getProperty("story"), "intro_link", ONLINE + "story/" + g.name() + ".html"));
				date = g.p().getProperty("date", "").compareTo(date) > 0 ? g.p().getProperty("date") : date;
			}
			return json(map("thumbsModifyDate", date, "thumbsUrl", ONLINE + "tabs/", "thumbsBaseUrl", ONLINE + "tabs/",
					"state", Integer.parseInt(props(new File(data, "settings.properties")).getProperty("state", "0")),
					"urlBase", "http://files.example/GifShow/online/android/pkgs/", "data", list, "adnames", List.of(),
					"tab_ads", List.of(), "spot_own_ad", "false", "links", links));
		}
		if (p.startsWith("android/pkgs/") && p.endsWith(".zip")) {
			Group g = group("packs", last.substring(0, last.length() - 4));
			return g == null ? missing() : new Reply(200, "application/zip", packZip(g), null);
		}
		if (p.startsWith("names/") && p.endsWith(".txt")) {
			// <name>.txt or <name>-yyyy-MM-dd.txt: the captions in GIF order
			String n = last.substring(0, last.length() - 4);
			Group g = find(n);
			if (g == null && n.matches(".*-\\d{4}-\\d{2}-\\d{2}"))
				g = find(n.substring(0, n.length() - 11));
			if (g == null)
				return missing();
			StringJoiner j = new StringJoiner("，");
			int count = Math.max(g.gifs().size(), Integer.parseInt(g.p().getProperty("count", "0")));
			for (int i = 0; i < count; i++)
				j.add(g.caption(i));
			return text(j.toString());
		}
		if (p.startsWith("tabs/") && last.matches(".+_(color|gray)\\.png")) {
			Group g = find(last.substring(0, last.lastIndexOf('_')));
			File icon = g == null ? null : new File(g.dir(), "tab.png");
			if (icon == null || !icon.isFile())
				return missing();
			BufferedImage img = ImageIO.read(icon);
			if (last.endsWith("_gray.png"))
				for (int y = 0; y < img.getHeight(); y++)
					for (int x = 0; x < img.getWidth(); x++) {
						int c = img.getRGB(x, y), l = ((c >> 16 & 255) * 30 + (c >> 8 & 255) * 59 + (c & 255) * 11) / 100;
						img.setRGB(x, y, c & 0xff000000 | l * 0x010101);
					}
			return new Reply(200, "image/png", png(img), null);
		}
		if (p.startsWith("preview/")) {
			String n = last.substring(0, Math.max(last.lastIndexOf('.'), 0));
			Group g = group("packs", n);
			if (g == null)
				return missing();
			return last.endsWith(".json") ? json(map("desc", g.p().getProperty("desc", g.zh()))) : file("packs/" + n + "/preview.png");
		}
		if (p.startsWith("story/") && p.endsWith(".html")) {
			Group g = group("packs", last.substring(0, last.length() - 5));
			if (g == null || !g.p().containsKey("story"))
				return missing();
			return html(g.p().getProperty("story"), "<p>" + g.p().getProperty("story_text", "") + "</p>", List.of(g.base() + g.gifs().get(0)));
		}
		if (p.startsWith("gifs/"))
			return file("packs/" + p.substring(5));
		if (p.equals("hot/index.json")) {
			List<Object> list = new ArrayList<>();
			String date = "";
			for (Group g : groups("hot")) {
				Map<String, Object> m = map("name", g.zh(), "prefix", g.name(), "gifCount", g.gifs().size(), "gifURL", g.base(),
						"gifs", g.gifs().stream().map(n -> n.substring(0, n.length() - 4)).toList());
				for (String k : new String[] {"recommand", "new"})
					if (g.p().containsKey(k))
						m.put(k, g.p().getProperty(k));
				list.add(m);
				date = g.p().getProperty("date", "").compareTo(date) > 0 ? g.p().getProperty("date") : date;
			}
			return json(map("ModifyDate", date, "data", list));
		}
		if (p.startsWith("hot/"))
			return file(p);
		if (p.startsWith("categories/"))
			return categories(last);
		if (p.equals("make/text/online.json")) {
			List<Object> list = new ArrayList<>();
			for (File d : dirs("text"))
				if (!d.getName().equals("lover"))
					list.add(map("cate_id", d.getName(), "cate_thumb", FILES + "make/text/" + d.getName() + "/thumb.png",
							"cate_json", FILES + "make/text/" + d.getName() + "/" + d.getName() + ".json",
							"modify_time", props(new File(d, "info.properties")).getProperty("modify_time", "")));
			return json(map("categories", list, "ads_android", List.of()));
		}
		if (p.startsWith("make/text/") && s.length == 4 && last.equals(s[2] + ".json"))
			return textCategory(new File(data, "text/" + s[2]));
		if (p.startsWith("make/text/"))
			return file("text/" + p.substring(10));
		if (p.equals("stickers/stickers.zip")) {
			// unpacked into the app's data root; it can't hold stickers/libs/libsticker.so
			Map<String, byte[]> z = new TreeMap<>();
			File base = new File(data, "stickers");
			Files.walk(base.toPath()).filter(Files::isRegularFile)
					.forEach(f -> z.put("stickers/" + base.toPath().relativize(f).toString().replace('\\', '/'), read(f.toFile())));
			return new Reply(200, "application/zip", zip(z), null);
		}
		return missing();
	}

	/** categories.json (pages and sections), <id>.json (the GIFs its key finds) and <id>.html (the page of a page entry). */
	static Reply categories(String file) throws Exception {
		Properties c = props(new File(data, "categories.properties"));
		String base = "http://static.example/GifShow/online/categories/";
		if (file.equals("categories.json")) {
			List<Object> pages = new ArrayList<>(), sections = new ArrayList<>();
			for (String k : new TreeSet<>(c.stringPropertyNames())) {
				String[] v = c.getProperty(k).split("\\|");
				String id = k.substring(k.lastIndexOf('.') + 1);
				if (k.startsWith("page.") && v.length == 2)
					pages.add(map("id", id, "url", base + id + ".html", "thumb", first(search(v[1])), "name", v[0]));
				if (k.startsWith("section.") && k.indexOf('.') == k.lastIndexOf('.')) {
					List<Object> children = new ArrayList<>();
					String thumb = "";
					for (String ck : new TreeSet<>(c.stringPropertyNames())) {
						String[] cv = c.getProperty(ck).split("\\|");
						if (ck.startsWith(k + ".") && cv.length == 2) {
							children.add(map("id", ck.substring(k.length() + 1), "url", base + ck.substring(k.length() + 1) + ".json", "name", cv[0]));
							thumb = thumb.isEmpty() ? first(search(cv[1])) : thumb;
						}
					}
					sections.add(map("name", v[0], "thumb", thumb, "children", children));
				}
			}
			return json(map("pages", pages, "sections", sections));
		}
		String id = file.substring(0, Math.max(file.lastIndexOf('.'), 0));
		for (String k : c.stringPropertyNames()) {
			String[] v = c.getProperty(k).split("\\|");
			if ((k.startsWith("page.") || k.startsWith("section.")) && k.endsWith("." + id) && v.length == 2)
				return file.endsWith(".html") ? html(v[0], "", search(v[1])) : json(map("gifs", search(v[1])));
		}
		return missing();
	}

	/** <cate>.json of a text-GIF category: each <id>.gif is a template, its text settings are <id>.* in info.properties. */
	static Reply textCategory(File dir) {
		if (!dir.isDirectory())
			return missing();
		Properties p = props(new File(dir, "info.properties"));
		String url = FILES + "make/text/" + dir.getName() + "/";
		List<Object> gifs = new ArrayList<>();
		for (String g : list(dir, ".gif")) {
			String id = g.substring(0, g.length() - 4);
			Map<String, Object> text = new TreeMap<>();
			for (String k : p.stringPropertyNames())
				if (k.startsWith(id + ".") && !k.equals(id + ".default_input"))
					text.put(k.substring(id.length() + 1), p.getProperty(k));
			gifs.add(map("id", id, "thumb", url + id + ".png", "gif", url + g, "default_input", p.getProperty(id + ".default_input", ""),
					"texts", List.of(text)));
		}
		return json(map("gifs", gifs));
	}

	/** The URLs (plain GIFs) of the pack and hot GIFs whose caption or group name holds the key. */
	static List<String> search(String key) {
		List<String> r = new ArrayList<>();
		if (key.isEmpty())
			return r;
		for (String kind : new String[] {"packs", "hot"})
			for (Group g : groups(kind))
				for (int i = 0; i < g.gifs().size(); i++)
					if (g.caption(i).contains(key) || g.zh().contains(key))
						r.add(g.base() + g.gifs().get(i));
		return r;
	}

	/** The pack's zip: GIFs enciphered with the pack cipher (XOR of the first 64 bytes with "117show"), thumbnails plain. */
	static byte[] packZip(Group g) throws IOException {
		Map<String, byte[]> z = new LinkedHashMap<>();
		for (int i = 0; i < g.gifs().size(); i++) {
			String n = String.format("%s/%s%02d.gif", g.name(), g.name(), i);
			byte[] b = read(new File(g.dir(), g.gifs().get(i)));
			for (int k = 0; k < Math.min(64, b.length); k++)
				b[k] ^= PACK_KEY[k % PACK_KEY.length];
			z.put("Gifs/" + n, b);
			File t = new File(g.dir(), "thumbs/" + g.gifs().get(i));
			z.put("Thumbs/" + n, t.isFile() ? read(t) : read(new File(g.dir(), g.gifs().get(i))));
		}
		return zip(z);
	}

	/** The text drawn with the given size, colours, stroke and angle, centred in a transparent PNG of text_area's w,h. */
	static byte[] renderText(Map<String, String> q) throws IOException {
		String[] area = q.getOrDefault("text_area", "160,40").split(",");
		int w = Integer.parseInt(area[0].trim()), h = Integer.parseInt(area[1].trim());
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		String text = q.getOrDefault("text", "");
		if (!text.isEmpty()) {
			Graphics2D g = img.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			float stroke = Float.parseFloat(q.getOrDefault("stroke_width", "0"));
			String size = q.getOrDefault("font_size", "");
			Font font = font(q.get("font_name"), text).deriveFont(size.isEmpty() ? h * 0.8f : Float.parseFloat(size));
			TextLayout tl = new TextLayout(text, font, g.getFontRenderContext());
			if (tl.getAdvance() + 2 * stroke > w)
				tl = new TextLayout(text, font.deriveFont(font.getSize2D() * (w - 2 * stroke) / tl.getAdvance()), g.getFontRenderContext());
			Shape outline = tl.getOutline(null);
			Rectangle2D b = outline.getBounds2D();
			AffineTransform at = AffineTransform.getTranslateInstance(w / 2.0, h / 2.0);
			at.rotate(Math.toRadians(Double.parseDouble(q.getOrDefault("text_angle", "0"))));
			at.translate(-b.getCenterX(), -b.getCenterY());
			outline = at.createTransformedShape(outline);
			if (stroke > 0) {
				g.setColor(color(q.getOrDefault("stroke_color", "000000")));
				g.setStroke(new BasicStroke(2 * stroke, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
				g.draw(outline);
			}
			g.setColor(color(q.getOrDefault("text_color", "000000")));
			g.fill(outline);
			g.dispose();
		}
		return png(img);
	}

	/** The named font if it can show the text, else the first installed one that can, else Dialog. */
	static Font font(String name, String text) {
		List<String> names = new ArrayList<>();
		if (name != null && !name.isEmpty())
			names.add(name);
		names.add(Font.DIALOG);
		names.addAll(Arrays.asList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()));
		for (String n : names)
			if (new Font(n, Font.BOLD, 12).canDisplayUpTo(text) < 0)
				return new Font(n, Font.BOLD, 12);
		return new Font(Font.DIALOG, Font.BOLD, 12);
	}

	static Color color(String hex) {
		hex = hex.replace("#", "");
		return new Color((int) Long.parseLong(hex, 16), hex.length() == 8);
	}

	static List<Group> groups(String kind) {
		List<Group> r = new ArrayList<>();
		for (File d : dirs(kind))
			r.add(new Group(d.getName(), d, props(new File(d, "info.properties")), list(d, ".gif"),
					ONLINE + (kind.equals("hot") ? "hot/" : "gifs/") + d.getName() + "/"));
		return r;
	}

	static Group group(String kind, String name) {
		return groups(kind).stream().filter(g -> g.name().equals(name)).findFirst().orElse(null);
	}

	/** A pack, a hot category or a built-in pack (the app holds its GIFs; its info.properties counts them). */
	static Group find(String name) {
		Group g = group("packs", name);
		g = g != null ? g : group("hot", name);
		return g != null ? g : group("builtin", name);
	}

	static List<File> dirs(String sub) {
		File[] f = new File(data, sub).listFiles(File::isDirectory);
		List<File> r = new ArrayList<>(Arrays.asList(f == null ? new File[0] : f));
		r.sort(null);
		return r;
	}

	static List<String> list(File dir, String ext) {
		String[] n = dir.list((d, f) -> f.endsWith(ext));
		List<String> r = new ArrayList<>(Arrays.asList(n == null ? new String[0] : n));
		r.sort(null);
		return r;
	}

	static Properties props(File f) {
		Properties p = new Properties();
		try (Reader r = Files.newBufferedReader(f.toPath(), UTF_8)) {
			p.load(r);
		} catch (IOException e) {
		}
		return p;
	}

	static byte[] read(File f) {
		try {
			return Files.readAllBytes(f.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static byte[] zip(Map<String, byte[]> entries) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(b)) {
			for (Map.Entry<String, byte[]> e : entries.entrySet()) {
				z.putNextEntry(new ZipEntry(e.getKey()));
				z.write(e.getValue());
				z.closeEntry();
			}
		}
		return b.toByteArray();
	}

	static byte[] png(BufferedImage img) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "png", b);
		return b.toByteArray();
	}

	static List<String> split(String s) {
		List<String> r = new ArrayList<>();
		for (String v : s.split(","))
			if (!v.isBlank())
				r.add(v.trim());
		return r;
	}

	static String first(List<String> l) {
		return l.isEmpty() ? "" : l.get(0);
	}

	/** A file under the data folder, if it is one. */
	static Reply file(String rel) throws IOException {
		File f = new File(data, rel);
		if (!f.isFile() || !f.getCanonicalPath().startsWith(data.getPath() + File.separator))
			return missing();
		String type = rel.endsWith(".png") ? "image/png" : rel.endsWith(".gif") ? "image/gif"
				: rel.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
		return new Reply(200, type, read(f), null);
	}

	static Reply html(String title, String text, List<String> gifs) {
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
				+ title + "</h3>" + text);
		for (String g : gifs)
			b.append("<img src=\"").append(g).append("\">");
		return new Reply(200, "text/html; charset=utf-8", b.append("</body></html>").toString().getBytes(UTF_8), null);
	}

	static Reply text(String s) {
		return new Reply(200, "text/plain; charset=utf-8", s.getBytes(UTF_8), null);
	}

	static Reply missing() {
		return new Reply(404, "text/plain", new byte[0], null);
	}

	static Reply json(Object o) {
		return new Reply(200, "application/json; charset=utf-8", json0(o).getBytes(UTF_8), null);
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** JSON text, all ASCII (other characters as \\u escapes). */
	static String json0(Object o) {
		if (o instanceof Map<?, ?> m) {
			StringJoiner j = new StringJoiner(",", "{", "}");
			m.forEach((k, v) -> j.add(json0(k) + ":" + json0(v)));
			return j.toString();
		}
		if (o instanceof Collection<?> c) {
			StringJoiner j = new StringJoiner(",", "[", "]");
			c.forEach(v -> j.add(json0(v)));
			return j.toString();
		}
		if (o instanceof Number)
			return o.toString();
		StringBuilder b = new StringBuilder("\"");
		for (char c : String.valueOf(o).toCharArray())
			b.append(c == '"' || c == '\\' ? "\\" + c : c < 32 || c > 126 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return b.append('"').toString();
	}
}
