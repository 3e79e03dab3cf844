/*
 * Plays the audio clip of a word or of its example sentence through Mp3Service. playWordAudio
 * picks the stored path for the requested target and records the activity in a static field.
 * playAudioFile plays a file already on disk at once; otherwise it downloads the file from the
 * audio server when a network is up and plays it once the download completes, or shows a toast
 * when offline. startPlayerService reads the static activity, so playWordAudio must run before any
 * playback starts.
 */
package com.mirefen.voca.jap.test.start.audio;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.act.service.Mp3Service;
import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.format.FileUtils;
import com.mirefen.voca.jap.test.start.format.NetworkUtil;
import com.mirefen.voca.jap.test.start.format.StoragePaths;
import com.mirefen.voca.jap.test.start.network.ServerBase;

import java.io.IOException;

public class WordAudioPlayer  {

    /**
     * Shared between calls: each playWordAudio call overwrites it, and every startPlayerService
     * call, including the one run after a download, uses whatever value it holds at that moment.
     */
    public static Activity activity;

	public static void playWordAudio(Activity pActivity, String playTarget, WordBean word){
		activity = pActivity;

		String filePath= "";
		String fileName = "";
		// Only WORD and EXAMPLE play; TEST maps to 3 and falls to default, so it plays nothing. A
		// null or unknown target maps to 1 and plays the word audio. A null or empty path also
		// returns without any message.
		switch (getTypeCode(playTarget)){
			case 1:
				if(word.getWord_path() != null && !"".equals(word.getWord_path())) {
					filePath= StoragePaths.soundPathFor(activity, word.getWord_path());
					fileName= word.getWord_path();
				}else
					return;
				break;

			case 2:
				if(word.getExample_path() != null && !"".equals(word.getExample_path())) {
					filePath= StoragePaths.soundPathFor(activity, word.getExample_path());
					fileName= word.getExample_path();
				}else
					return;
				break;

			default:
				return;
		}
		playAudioFile(activity, filePath, fileName);
	}

	// 1: word audio, 2: example audio, 3: test
	public static int getTypeCode(String target){
		if("WORD".equals(target)){
			return 1;
		}else if("EXAMPLE".equals(target)){
			return 2;
		}else if("TEST".equals(target)){
			return 3;
		}
		return 1;
	}

	private static void playAudioFile(final Activity activity, final String filePath, final String fileName){
		try {
			if(FileUtils.fileExists(filePath)){
				startPlayerService(filePath);
			}else{
				if(NetworkUtil.isConnected(activity)){
					// Recomputed from the file name the same way playWordAudio built filePath. The
					// download writes into the sounds directory under the stripped name, and
					// playback after completion assumes that is this same path.
					final String myFilePath= StoragePaths.soundPathFor(activity, fileName);
					final String url=  ServerBase.of(activity.getString(R.string.base_url_audio)) + fileName;

					PRDownloaderConfig.Builder configBuilder= PRDownloaderConfig.newBuilder();
					configBuilder.setReadTimeout(30000);
					configBuilder.setConnectTimeout(30000);
					// Timeouts are in milliseconds, so both are 30 seconds. The downloader is
					// initialized again on every download.
					PRDownloader.initialize(activity, configBuilder.build());

					// download the missing file, then play it once it is complete
					DownloadRequest request = PRDownloader.download(url, StoragePaths.getSoundsDirPath(activity), StoragePaths.stripAppPrefix(fileName)).build();
					request.setOnStartOrResumeListener(new OnStartOrResumeListener() {
						@Override
						public void onStartOrResume() {

						}
					});
					request.setOnPauseListener(new OnPauseListener() {
						@Override
						public void onPause() {

						}
					});
					request.setOnCancelListener(new OnCancelListener() {
					});
					request.setOnProgressListener(new OnProgressListener() {
						@Override
						public void onProgress(Progress progress) {
						}
					});
					request.start(new OnDownloadListener() {
						@Override
						public void onError(com.downloader.Error error) {

						}

						@Override
						public void onDownloadComplete() {
							startPlayerService(myFilePath);
						}
					});
				}else{
					Toast toast = Toast.makeText(activity, activity.getString(R.string.internet_error), Toast.LENGTH_LONG);
					toast.show();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Relies on the static activity set by playWordAudio. The path reaches Mp3Service as the
	 * "path" extra, and "type" tts picks its volume warning.
	 */
	private static void startPlayerService(String filePath){
		Intent intent = new Intent(activity, Mp3Service.class);
		intent.putExtra("path", filePath);
		intent.putExtra("type", "tts");
		activity.startService(intent);
	}
}
