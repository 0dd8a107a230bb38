package com.alnedex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.madgag.gif.fmsware.AnimatedGifEncoder;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.struts2.ServletActionContext;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.opensymphony.xwork2.ActionContext;

/** Runs UploadFileUtil as an action does, with a Jetty ServletContext on a temporary folder that also serves it. */
public class UploadFileUtilTest {
	private static File root;
	private static Server server;
	private static ServletContextHandler site;

	@BeforeClass
	public static void startSite() throws Exception {
		root = Files.createTempDirectory("webroot").toFile();
		server = new Server(new InetSocketAddress("localhost", 0));
		site = new ServletContextHandler();
		// The temporary folder is served over HTTP so scaleRemoteImage_s can fetch its source
		// through baseurl.
		site.setResourceBase(root.getPath());
		site.addServlet(DefaultServlet.class, "/");
		server.setHandler(site);
		server.start();
		// ISO-8859-1 keeps the bytes unchanged, matching how Properties.load reads a stream.
		// baseurl is appended with the real port.
		String settings = new String(Files.readAllBytes(Paths.get("src/inveno.properties")), "ISO-8859-1")
				+ "\nbaseurl=http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "\n";
		Files.write(Paths.get("target/upload-test.properties"), settings.getBytes("ISO-8859-1"));
		// stopSite restores the original settings file.
		PropertyUtils.setFilePath("target/upload-test.properties");
	}

	@AfterClass
	public static void stopSite() throws Exception {
		PropertyUtils.setFilePath("src/inveno.properties");
		server.stop();
		UploadFileUtil.deleteFile(root);
	}

	@Before
	public void actionContext() {
		// ServletActionContext keeps the servlet context in the thread's ActionContext, so each
		// test sets a fresh one.
		ActionContext.setContext(new ActionContext(new HashMap<String, Object>()));
		ServletActionContext.setServletContext(site.getServletContext());
	}

	private static File real(String url) {
		return new File(root, url);
	}

	/** Handles this process holds open on the file, read from /proc/self/fd. */
	private static long handles(File file) throws IOException {
		// Canonical path, because the links in /proc/self/fd point to resolved paths. This works
		// on Linux only.
		String path = file.getCanonicalPath();
		try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
			return fds.filter(fd -> {
				try {
					return Files.readSymbolicLink(fd).toString().equals(path);
				} catch (IOException e) {
					return false;
				}
			}).count();
		}
	}

	private static File image(String format, int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.ORANGE);
		g.fillRect(0, 0, width / 2, height);
		g.dispose();
		File file = File.createTempFile("img", "." + format);
		file.deleteOnExit();
		ImageIO.write(image, format, file);
		return file;
	}

	private static void assertImage(File file, String format, int width, int height) throws IOException {
		try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
			ImageReader reader = ImageIO.getImageReaders(in).next();
			reader.setInput(in);
			assertEquals(format, reader.getFormatName());
			assertEquals(width, reader.getWidth(0));
			assertEquals(height, reader.getHeight(0));
		}
	}

	@Test
	public void savesUploadsUnderTheWebApplication() throws Exception {
		File png = image("png", 40, 30);
		assertEquals("/files/a.png", UploadFileUtil.uploadFile(png, "/files/", "a.png"));
		assertImage(real("/files/a.png"), "png", 40, 30);
		assertEquals(Arrays.asList("40", "30", "/files/b.png"), UploadFileUtil.uploadFile2(png, "/files/", "b.png"));
		assertImage(real("/files/b.png"), "png", 40, 30);
		assertEquals("/files/c.png?40*30", UploadFileUtil.uploadFileInfo(png, "/files/", "c.png"));
		assertImage(real("/files/c.png"), "png", 40, 30);
		// Zero handles shows that every stream opened on the source was closed.
		assertEquals(0, handles(png));
		File text = File.createTempFile("text", ".txt");
		text.deleteOnExit();
		Files.write(text.toPath(), "no image".getBytes());
		// A non-image is copied unchanged, and uploadFile2 returns only its URL.
		UploadFileUtil.uploadFileInfo(text, "/files/", "t.txt");
		assertEquals("no image", new String(Files.readAllBytes(real("/files/t.txt").toPath())));
		assertEquals(Arrays.asList("/files/u.txt"), UploadFileUtil.uploadFile2(text, "/files/", "u.txt"));
		assertEquals("no image", new String(Files.readAllBytes(real("/files/u.txt").toPath())));

		String product = UploadFileUtil.uploadImageToServer(png, "x.png", null, null);
		assertTrue(product, product.matches("/upload/product/\\d+0\\.png"));
		assertImage(real(product), "png", 40, 30);
		List<String> news = UploadFileUtil.uploadImageToServer3(png, "y.png", product, "news");
		assertTrue(news.get(2), news.get(2).matches("/upload/news/\\d+1\\.png"));
		assertEquals(Arrays.asList("40", "30"), news.subList(0, 2));
		// The next upload removed it through deleteFileUrl.
		assertFalse(real(product).exists());
		String dated = UploadFileUtil.uploadImageToServer2(png, "z.png", news.get(2), "upload.image");
		assertTrue(dated, dated.matches("/upload/image/" + DateUtil.formatDate("yyyyMMdd", new Date()) + "/\\d+\\.png"));
		assertImage(real(dated), "png", 40, 30);
		assertFalse(real(news.get(2)).exists());
		assertEquals("", UploadFileUtil.uploadImageToServer2(png, "z.png", null, null));

		File kilo = File.createTempFile("size", ".bin");
		kilo.deleteOnExit();
		Files.write(kilo.toPath(), new byte[1536]);
		UploadFileUtil.uploadFile(kilo, "/files/", "k.bin");
		assertEquals(1536, real("/files/k.bin").length());
		// 1536 bytes are 1.5K. Below, 1572864 bytes are 1536K, shown as 1.5M, while getFileSizes
		// stays in kilobytes.
		assertEquals("1.5K", UploadFileUtil.getFileSize());
		assertEquals("1.5", UploadFileUtil.getFileSizes());
		Files.write(kilo.toPath(), new byte[1572864]);
		UploadFileUtil.uploadFile(kilo, "/files/", "m.bin");
		assertEquals("1.5M", UploadFileUtil.getFileSize());
		assertEquals("1536", UploadFileUtil.getFileSizes());
	}

	@Test
	public void makesPreviews() throws Exception {
		File big = image("png", 1000, 600);
		assertEquals("/prev/big.jpg?1000*600", UploadFileUtil.uploadFileInfoForCompress(big, "/prev/", "big.jpg"));
		// The preview is JPEG and forced to 800x800, while the URL keeps the source size 1000x600.
		assertImage(real("/prev/big.jpg"), "JPEG", 800, 800);
		assertEquals("/prev/small.jpg?40*30", UploadFileUtil.uploadFileInfoForCompress(image("png", 40, 30), "/prev/", "small.jpg"));
		assertImage(real("/prev/small.jpg"), "JPEG", 40, 30);
		assertEquals(0, handles(big) + handles(real("/prev/big.jpg")));

		assertEquals("/prev/s_p.png", UploadFileUtil.reduceImg(big, "/prev/", "p.png", 100, 60, "png"));
		assertImage(real("/prev/s_p.png"), "JPEG", 100, 60);
		File gif = File.createTempFile("anim", ".gif");
		AnimatedGifEncoder encoder = new AnimatedGifEncoder();
		encoder.start(gif.getPath());
		encoder.setDelay(120);
		encoder.addFrame(ImageIO.read(image("png", 40, 30)));
		encoder.addFrame(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB));
		encoder.finish();
		// Upper-case "GIF" still takes the GIF route. The frame count and delay are checked below.
		assertEquals("/prev/s_a.gif", UploadFileUtil.reduceImg(gif, "/prev/", "a.gif", 20, 10, "GIF"));
		assertImage(real("/prev/s_a.gif"), "gif", 20, 10);
		assertEquals(0, handles(real("/prev/s_a.gif")));
		com.madgag.gif.fmsware.GifDecoder frames = new com.madgag.gif.fmsware.GifDecoder();
		frames.read(real("/prev/s_a.gif").getPath());
		assertEquals(2, frames.getFrameCount());
		assertEquals(120, frames.getDelay(1));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertEquals(1000, UploadFileUtil.scaleImage(new FileInputStream(big), out));
		File scaled = File.createTempFile("scaled", ".jpg");
		Files.write(scaled.toPath(), out.toByteArray());
		// The shorter side 600 gives scale 50, so the result is 500x300.
		assertImage(scaled, "JPEG", 500, 300);
		assertEquals(0, UploadFileUtil.scaleImage(new ByteArrayInputStream("no image".getBytes()), out));
		assertEquals(0, UploadFileUtil.scaleImage2(new ByteArrayInputStream("no image".getBytes()), out));
	}

	@Test
	public void thumbnailOfARemoteImage() throws Exception {
		real("/upload/remote").mkdirs();
		ImageIO.write(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB), "png", new FileOutputStream(real("/upload/remote/r.png")));
		assertEquals("/upload/remote/r_s.png", UploadFileUtil.scaleRemoteImage_s("/upload/remote/r.png?600*400"));
		// The query is stripped, and the shorter side 400 gives scale 75, so the result is
		// 450x300.
		assertImage(real("/upload/remote/r_s.png"), "JPEG", 450, 300);
		assertEquals("", UploadFileUtil.scaleRemoteImage_s("/upload/remote/r.txt"));
	}

	@Test
	public void deletesAFileButNotAFolderOrAWholeFolder() throws Exception {
		File png = image("png", 40, 30);
		UploadFileUtil.uploadFile(png, "/del/sub/", "a.png");
		UploadFileUtil.uploadFile(png, "/del/", "b.png");
		// A folder URL leaves the folder and its contents in place.
		UploadFileUtil.deleteImgFile("/del/sub");
		assertTrue(real("/del/sub/a.png").exists());
		UploadFileUtil.deleteImgFile("/del/sub/a.png");
		assertFalse(real("/del/sub/a.png").exists());
		assertTrue(real("/del/sub").isDirectory());

		UploadFileUtil.uploadFile(png, "/del/sub/", "a.png");
		UploadFileUtil.deleteFile(real("/del"));
		assertFalse(real("/del").exists());
	}
}
