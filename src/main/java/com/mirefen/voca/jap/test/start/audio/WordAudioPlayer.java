package com.mirefen.voca.jap.test.start.audio;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import b.b.b_2;
import b.b.c_2;
import b.b.d_2;
import b.b.e_2;
import b.b.f_2;
import b.b.g_2;
import b.b.h_2;
import b.b.j;
import b.b.r.a_2;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.act.service.Mp3Service;
import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.format.FileUtils;
import com.mirefen.voca.jap.test.start.format.NetworkUtil;
import com.mirefen.voca.jap.test.start.format.StoragePaths;

import java.io.IOException;

public class WordAudioPlayer  {

    public static Activity activity;

	/**
	 * Plays the word or example recording of a word. A null or empty path returns without playing.
	 * "TEST" maps to code 3, which reaches the default branch and plays nothing.
	 */
	public static void playWordAudio(Activity pActivity, String playTarget, WordBean word){
		// startPlayerService reads this static field, so it must be set before any playback
		// starts. Each call overwrites it.
		activity = pActivity;

		String filePath= "";
		String fileName = "";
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
		// A null or unrecognised target falls back to word audio.
		return 1;
	}

	/**
	 * Plays the local file if it exists. Otherwise it fetches base_url_audio plus the file name,
	 * but only when the network is up, and plays after the completion callback. An IOException is
	 * only logged.
	 */
	private static void playAudioFile(final Activity activity, final String filePath, final String fileName){
		try {
			if(FileUtils.fileExists(filePath)){
				startPlayerService(filePath);
			}else{
				if(NetworkUtil.isConnected(activity)){
					// Captured as final so the download callback can use it after this method
					// returns.
					final String myFilePath= StoragePaths.soundPathFor(activity, fileName);
					final String url=  activity.getString(R.string.base_url_audio) + fileName;

					h_2.b_2 configBuilder= h_2.f();
					configBuilder.c(30000);
					configBuilder.b(30000);
					g_2.c(activity, configBuilder.a());

					// download the missing file, then play it once it is complete
					a_2 request = g_2.b(url, StoragePaths.getSoundsDirPath(activity), StoragePaths.stripAppPrefix(fileName)).a();
					request.F(new f_2() {
						@Override
						public void a() {

						}
					});
					request.D(new d_2() {
						@Override
						public void onPause() {

						}
					});
					request.C(new b_2() {
					});
					request.E(new e_2() {
						@Override
						public void a(j response) {
						}
					});
					request.K(new c_2() {
						@Override
						public void b(b.b.a_2 downloadResult) {

						}

						@Override
						public void a() {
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
	 * "path" extra.
	 */
	private static void startPlayerService(String filePath){
		Intent intent = new Intent(activity, Mp3Service.class);
		intent.putExtra("path", filePath);
		activity.startService(intent);
	}
}
