/*
 * Uploads the MP4 file named by the first argument, using the second argument both as the entry's
 * title and as the last argument to upload. It then polls every 100 ms, printing progress until
 * the upload reports completion, and prints the error flag with the returned entry's id and title.
 */
import com.adobe.cp.video.uploader.Uploader;
import com.google.gdata.client.youtube.YouTubeService;
import com.google.gdata.data.PlainTextConstruct;
import com.google.gdata.data.media.MediaFileSource;
import com.google.gdata.data.youtube.VideoEntry;

import java.io.File;

public class UploadExample {
	public static void main(String[] args) throws InterruptedException {
		VideoEntry entry = new VideoEntry();
		entry.setTitle(new PlainTextConstruct(args[1]));
		Uploader uploader = new Uploader();
		uploader.upload(new YouTubeService("UploadExample"), new MediaFileSource(new File(args[0]), "video/mp4"), entry, args[1]);
		while (!uploader.isUploadComplete()) {
			System.out.println("progress " + uploader.getProgress());
			Thread.sleep(100);
		}
		VideoEntry uploaded = uploader.getUpdatedVideoEntry();
		System.out.println("error " + uploader.isUploadError() + ", id " + uploaded.getId() + ", title " + uploaded.getTitle().getPlainText());
		System.exit(0);
	}
}
