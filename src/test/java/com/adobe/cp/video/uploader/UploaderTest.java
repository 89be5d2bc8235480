/*
 * Tests the uploader end to end against a local upload server, which runs as a separate Java
 * process on port 8091. The server is started before all tests and destroyed after them. The
 * upload helper writes a 250,000-byte temp file, sets the target URL, and starts an upload. The
 * error tests expect a RuntimeException whose message names the error code.
 */
package com.adobe.cp.video.uploader;

import static org.junit.Assert.*;

import com.google.gdata.client.youtube.YouTubeService;
import com.google.gdata.data.PlainTextConstruct;
import com.google.gdata.data.media.MediaFileSource;
import com.google.gdata.data.youtube.VideoEntry;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class UploaderTest {
	private final static String URL = "http://localhost:8091/uploads";
	private static Process server;

	@BeforeClass
	public static void startServer() throws IOException {
		server = new ProcessBuilder("java", "stubs/UploadServer.java", "8091").start();
		// Blocks until the server prints its first byte, from its startup line, so no test
		// connects before it is listening.
		server.getInputStream().read();
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	private static Uploader upload(String url, String title) throws IOException {
		// This is a JVM-wide property, so each call replaces the value set by the previous one.
		System.setProperty("resumable.upload.url", url);
		File file = File.createTempFile("video", ".mp4");
		Files.write(file.toPath(), new byte[250000]);
		VideoEntry entry = new VideoEntry();
		// A null title leaves the entry without one; the server answers 400 to such an entry,
		// which uploadErrors expects as YOUTUBE_ERROR.
		if (title != null) {
			entry.setTitle(new PlainTextConstruct(title));
		}
		Uploader uploader = new Uploader();
		uploader.upload(new YouTubeService("test"), new MediaFileSource(file, "video/mp4"), entry, "video.mp4");
		return uploader;
	}

	@Test(timeout = 20000)
	public void upload() throws Exception {
		Uploader uploader = upload(URL, "Holiday");
		while (!uploader.isUploadComplete()) {
			Thread.sleep(50);
		}
		assertEquals(1.0, uploader.getProgress(), 0);
		assertFalse(uploader.isUploadError());
		VideoEntry entry = uploader.getUpdatedVideoEntry();
		assertEquals("Holiday", entry.getTitle().getPlainText());
		assertNotNull(entry.getId());
	}

	@Test
	public void cancel() throws IOException {
		Uploader uploader = upload(URL, "Holiday");
		uploader.cancel();
		assertFalse(uploader.isUploadError());
		assertNull(uploader.getUpdatedVideoEntry());
	}

	@Test
	public void uploadBlock() {
		assertEquals("INTERNAL_ERROR", error(new Uploader()::uploadBlock));
	}

	@Test
	public void uploadErrors() {
		assertEquals("YOUTUBE_ERROR", error(() -> upload(URL, null)));
		// Nothing is expected to listen on port 1, and "no url" is not a URL at all.
		assertEquals("NETWORK_ERROR", error(() -> upload("http://localhost:1/uploads", "Holiday")));
		assertEquals("UPLOAD_URL_ERROR", error(() -> upload("no url", "Holiday")));
	}

	private static String error(ThrowingRunnable job) {
		return assertThrows(RuntimeException.class, job).getMessage();
	}
}
