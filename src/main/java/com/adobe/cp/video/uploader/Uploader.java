package com.adobe.cp.video.uploader;

import com.adobe.cp.exceptions.ErrorCodes;
import com.adobe.cp.exceptions.ErrorHelper;
import com.adobe.cp.utils.Logger;
import com.google.gdata.client.media.MediaService;
import com.google.gdata.client.media.ResumableGDataFileUploader;
import com.google.gdata.data.media.MediaFileSource;
import com.google.gdata.data.youtube.VideoEntry;
import com.google.gdata.util.InvalidEntryException;
import com.google.gdata.util.ServiceException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class Uploader {
	private final static String RESUMABLE_UPLOAD_URL = "https://uploads.gdata.youtube.com/resumable/feeds/api/users/default/uploads";
	/**
	 * Chunk size in bytes, so each request sends at most 100000 bytes; a 1,000,000-byte file takes
	 * 10 chunks.
	 */
	private final static int DEFAULT_CHUNK_SIZE=100000;
	
	private ResumableGDataFileUploader uploader = null;
	
	/**
	 * Upload a media source to YouTube. Async, use getProgress method to check
	 * upload progress.
	 * @param service media service used for the upload
	 * @param mediaSource file to upload
	 * @param videoEntry metadata of the video
	 * @param title upload title
	 * @return always false
	 */
	public boolean upload(final MediaService service, final MediaFileSource mediaSource, final VideoEntry videoEntry, final String title) {
		
		try {
			uploader = new ResumableGDataFileUploader.Builder(
			        service, 
			        new URL(System.getProperty("resumable.upload.url", RESUMABLE_UPLOAD_URL)), 
			        mediaSource, 
			        videoEntry)
			      .title(title)
			      .chunkSize(DEFAULT_CHUNK_SIZE)
			      .build();

		} catch (MalformedURLException e) {
			ErrorHelper.wrapAndThrow(e, ErrorCodes.UPLOAD_URL_ERROR);
		} catch (IOException e) {
			ErrorHelper.wrapAndThrow(e, ErrorCodes.NETWORK_ERROR);
		} catch (InvalidEntryException e) {
			ErrorHelper.wrapAndThrow(e, ErrorCodes.YOUTUBE_ERROR);
		} catch (ServiceException e) {
			ErrorHelper.wrapAndThrow(e, ErrorCodes.UPLOAD_ERROR);
		}
		
		// Reached only if the builder succeeded: wrapAndThrow never returns.
		uploader.start();
		return false;
	}
	
	/**
	 * Return upload progress 
	 * @return progress as a double
	 */
	public double getProgress() {
		return uploader.getProgress();
	}

	/**
	 * Check if upload is complete
	 * @return true if the uploader is done
	 */
	public boolean isUploadComplete() {
		if (uploader.isDone()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Check if there is an upload error
	 * @return true if error
	 */
	public boolean isUploadError() {
		// Any state not listed here counts as an error, so a state added to the enum later reports
		// true by default.
		switch (uploader.getUploadState()) 
		{
		case COMPLETE:
		case IN_PROGRESS:
		case NOT_STARTED:
		case PAUSED:
			return false;
		}
		return true;
	}
	
	/**
	 * Blocking uploads are not offered; calling this always raises INTERNAL_ERROR with no cause.
	 */
	public void uploadBlock() {
		ErrorHelper.wrapAndThrow(null, ErrorCodes.INTERNAL_ERROR);
	}
	
	public boolean cancellable() {
		return true;
	}

	public void cancel() {
		Logger.get().log("cancel...");
		// Pausing keeps the server-side resumable session rather than ending it.
		uploader.pause();
		Logger.get().log("cancel OK");
	}

	public VideoEntry getUpdatedVideoEntry() {
		Logger.get().log("getUpdatedVideoEntry...");
		VideoEntry ret = null;
		
		// After cancel, or before any upload, this returns null instead of throwing.
		if (uploader == null || uploader.isPaused()) {
			return ret;
		}
		try {
			// Parses the server's reply as a VideoEntry; meaningful only once the upload is done.
			ret = uploader.getResponse(VideoEntry.class);
		} catch (IOException e) {
			ErrorHelper.wrapAndThrow(e, ErrorCodes.NETWORK_ERROR);
		} catch (ServiceException e) {
			ErrorHelper.wrapAndThrow(e, ErrorCodes.UPLOAD_RESPONSE_ERROR);
		}
		Logger.get().log("getUpdatedVideoEntry OK");
		return ret;
	}
}
