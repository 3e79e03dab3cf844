/*
 * Startup screen logic that decides whether the learner sees course selection or the study chapter
 * list, after syncing content with the app server. Control runs as a chain of callbacks: onCreate
 * calls loadLanguages or loadCourses, then openCourseSelection or ensureCourseData, then billing
 * binding, RestorePurchasesTask, checkUpdates and downloadWords, and every successful path ends in
 * goToStudy. The fields languages, courses, localCourses, updateCourseIds and finishedDownloads
 * carry state between these asynchronous steps, so each step relies on the earlier one having
 * filled them. When the network or server fails, the flow falls back to bundled asset JSON so the
 * learner still gets a usable course.
 */
package com.mirefen.voca.jap.test.start;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.vending.billing.IInAppBillingService;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import com.mirefen.voca.jap.test.start.act.course.CourseAtFirst;
import com.mirefen.voca.jap.test.start.act.study.StudyChapterList;
import com.mirefen.voca.jap.test.start.bean.json.CourseBean;
import com.mirefen.voca.jap.test.start.bean.json.CourseJSON;
import com.mirefen.voca.jap.test.start.bean.json.LanguageBean;
import com.mirefen.voca.jap.test.start.bean.json.LanguageJSON;
import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.bean.json.WordJSON;
import com.mirefen.voca.jap.test.start.format.FileUtils;
import com.mirefen.voca.jap.test.start.format.DateUtil;
import com.mirefen.voca.jap.test.start.format.FontProvider;
import com.mirefen.voca.jap.test.start.format.NetworkUtil;
import com.mirefen.voca.jap.test.start.courseview.CourseWebHelper;
import com.mirefen.voca.jap.test.start.data.word.CourseRepository;
import com.mirefen.voca.jap.test.start.data.word.WordRepository;
import com.mirefen.voca.jap.test.start.network.AppServerClient;
import com.mirefen.voca.jap.test.start.network.Md5Util;
import com.mirefen.voca.jap.test.start.media.CourseRefresher;
import com.mirefen.voca.jap.test.start.media.WordRefresher;
import com.mirefen.voca.jap.test.start.util.InAppKeys;
import com.mirefen.voca.jap.test.start.util.LocaleUtil;
import com.mirefen.voca.jap.test.start.util.PrefsHelper;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

/**
 * 첫 시작 화면.
 */
public class Voca extends AppCompatActivity {
	private Activity activity;
	private Context appContext;
	private Dialog loadingDialog;
	private ArrayList<LanguageBean> languages;
	/**
	 * localCourses holds the course list stored on the device before this launch, and courses
	 * holds the freshly fetched or bundled list; comparing the two yields the courses whose words
	 * must be re-downloaded.
	 */
	private ArrayList<CourseBean> localCourses, courses;
	private ArrayList<WordBean> words;
	private ArrayList<Integer> updateCourseIds;
	/**
	 * Counts word downloads that have ended, whether they succeeded or failed; it is compared with
	 * updateCourseIds.size() to detect when the last one returns.
	 */
	private int finishedDownloads;
	private IInAppBillingService billingService;
	private Bundle itemIdBundle;
	private LinearLayout mainLayout;
	/**
	 * Purchase restoration starts only once the Play billing service is actually bound, because
	 * RestorePurchasesTask dereferences billingService.
	 */
	private ServiceConnection billingConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {billingService = null;}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			billingService = IInAppBillingService.Stub.asInterface(service);
			if (NetworkUtil.isConnected(activity)) {
				RestorePurchasesTask restorePurchasesTask = new RestorePurchasesTask();
				restorePurchasesTask.execute();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voca);
		appContext = getApplicationContext();
		activity = this;
		// The adapter answers false for every priority, so all Logger output in the app is
		// suppressed.
		Logger.addLogAdapter(new AndroidLogAdapter() {
			@Override
			public boolean isLoggable(int priority, String message) {
				return false;
			}
		});
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) { }
		});

		// AsyncTask 클래스를 미리 로드한다. 실패해도 무시한다.
		try {Class.forName("android.os.AsyncTask");} catch (Throwable ignore) {}

		mainLayout = findViewById(R.id.layout_main);
		// Read before any network call so it still reflects the old content when checkUpdates
		// compares it with the server list.
		localCourses = CourseRepository.loadCourses(appContext);

		//저장된 언어 코드가 없으면 언어 목록부터 불러온다.
		if ("".equals(PrefsHelper.getString2(this, "LANGUAGE_CODE", ""))) {
			loadLanguages();
		} else {
			// Apply the saved locale before the course request, because loadCourses sends the
			// language code to the server.
			LocaleUtil.setLocale(activity, LocaleUtil.getLanguageCode(this));
			loadCourses();
		}
	}

	/**
	 * 유료 콘텐츠 구매 내역을 Google Play에서 복원한다.
	 */
	@SuppressLint("StaticFieldLeak")
	class RestorePurchasesTask extends AsyncTask<Void, Void, Bundle> {
		/**
		 * Runs on a background thread because getPurchases is a blocking IPC call into the Play
		 * Store process.
		 */
		@Override
		protected Bundle doInBackground(Void... params) {
			Bundle ownedItems = null;
			try {
				// Billing API version 3, item type "inapp", and a null continuation token, which
				// asks for the first page of owned items.
				ownedItems = billingService.getPurchases(3, activity.getPackageName(), "inapp", null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return ownedItems;
		}

		@Override
		protected void onPostExecute(Bundle result) {
			// RESPONSE_CODE 0 is the billing API's success code; on any other code no flags change
			// but the update check still runs.
			if (result.getInt("RESPONSE_CODE") == 0) {
				ArrayList<String> purchasedItemList = result.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");

				if (purchasedItemList != null) {
					for (String purchasedItem : purchasedItemList) {
						// Each owned product ID is matched against every course; for example, if a
						// course with ID 7 has that in-app ID, the key for course 7 is set to true
						// so the course unlocks.
						for (int i = 0; i < courses.size(); i++) {
							if (courses.get(i).getAndroid_in_app_id() != null) {
								if (purchasedItem.equals(courses.get(i).getAndroid_in_app_id())) {
									PrefsHelper.putBoolean(activity, InAppKeys.inAppKey(courses.get(i).getId()), true);
								}
							}
						}
					}
				}
			}

			// Called whatever the purchase outcome, so restoring purchases never blocks the
			// content update step.
			checkUpdates();
		}
	}

	/**
	 * Assets에 내장된 JSON 파일에서 콘텐츠 정보를 불러온다.
	 */
	@SuppressLint("StaticFieldLeak")
	class LoadBundledDataTask extends AsyncTask<Integer, Void, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			Gson gson = new Gson();
			// Store whatever language list is held so far, since this task also runs when the
			// language request failed.
			LocaleUtil.saveLanguages(activity, languages);

			CourseJSON courseJSON = gson.fromJson(FileUtils.readAssetText(activity, "json/courseList.json"), CourseJSON.class);
			courses = courseJSON.getCourse_list();
			CourseRefresher.refreshCourses(activity, courses);

			WordJSON wordJSON = gson.fromJson(FileUtils.readAssetText(activity, "json/wordList.json"), WordJSON.class);
			words = wordJSON.getWord_list();
			// params[0] is the course ID given by ensureCourseData (always 1), so only that
			// course's words are written.
			WordRefresher.refreshWords(appContext, params[0], words);

			return params[0];
		}

		@Override
		protected void onPostExecute(Integer courseID) {
			loadingDialog.dismiss();
			// Saving the course ID makes openCourseSelection and ensureCourseData treat this
			// course as selected on the next launch.
			PrefsHelper.putInt(appContext, "COURSE", courseID);
			goToStudy();
		}
	}

	private void checkUpdates() {
		// Records today's date as the last content check.
		PrefsHelper.putString(this, "CONTENTS_UPDATE_CHECKED_DATE", DateUtil.getTodayDate());

		//업데이트할 과정 ID 목록을 구한다.
		if (courses.size() != 0) {
			// Only run the comparison when the server returned courses; otherwise updateCourseIds
			// stays null and the else branch opens study directly.
			updateCourseIds = CourseWebHelper.findChangedCourseIds(localCourses, courses);
		}

		if (updateCourseIds != null && updateCourseIds.size() != 0) {
			//다운로드 가능한 콘텐츠가 있으면 모두 다운로드한다.
			showLoadingDialog(appContext.getString(R.string.course_update_title), appContext.getString(R.string.course_update_desc));
			for (int i = 0; i < updateCourseIds.size(); i++) {
				// All downloads are issued at once; each callback increments finishedDownloads and
				// only the last one closes the dialog.
				downloadWords(updateCourseIds.get(i));
			}
		} else {
			//다운로드 가능한 콘텐츠가 없으면 학습 화면을 연다.
			goToStudy();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		// Unbinding is wrapped because the service may be disconnected or unregistered by the time
		// the activity is destroyed.
		try {
			if (billingService != null) {
				activity.unbindService(billingConnection);
			}
		} catch (Exception e) {
			Logger.d("Exception: " + e);
		}
	}

	/**
	 * 저장된 과정이 없으면 과정 선택 화면을 열고, 있으면 구매 내역을 확인한다.
	 */
	private void openCourseSelection() {
		// -1 means no course has ever been chosen.
		int currentCourse = PrefsHelper.getInt2(activity, "COURSE", -1);
		int wordCount = WordRepository.countWordsByCourse(activity, currentCourse);
		// A chosen course with zero stored words is treated the same as no course, so the learner
		// is sent to pick one again.
		if (currentCourse == -1 || wordCount == 0) {
			// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
			// application context rather than from an activity.
			Intent intent = new Intent(appContext, CourseAtFirst.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appContext.startActivity(intent);
			activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		} else {
			//네트워크에 연결된 경우에만 구매 여부를 확인한다.
			if (NetworkUtil.isConnected(activity)) {
				bindBillingService();
			} else {
				goToStudy();
			}
		}
	}

	private void ensureCourseData() {
		// Default the language to "en" so later lookups of the language code have a value when the
		// server could not supply one.
		if ("".equals(PrefsHelper.getString2(activity, "LANGUAGE_CODE", ""))) {
			PrefsHelper.putString(activity, "LANGUAGE_CODE", "en");
		}
		int currentCourse = PrefsHelper.getInt2(activity, "COURSE", -1);
		int wordCount = WordRepository.countWordsByCourse(activity, currentCourse);
		if (currentCourse == -1 || wordCount == 0) {
			//저장된 과정이 없으면 내장 콘텐츠를 가져온다.
			showLoadingDialog(appContext.getString(R.string.course_download_title), appContext.getString(R.string.course_download_desc));
			// Course 1 is loaded from bundled assets when the device has no usable course data.
			new LoadBundledDataTask().execute(1);
		} else {
			goToStudy();
		}
	}

	private void loadLanguages() {
		if (NetworkUtil.isConnected(activity)) {
			// The request sends the language code "ko" together with an MD5 hash of that code plus
			// a fixed suffix, which the server checks.
			AppServerClient.getInstance().getApi().getLanguageList("ko", Md5Util.md5("koYOUR_API_SALT")).enqueue(new Callback<LanguageJSON>() {
				@Override
				public void onFailure(Call<LanguageJSON> call, Throwable t) {
					Logger.d(t.getMessage());
					ensureCourseData();
				}

				@Override
				public void onResponse(Call<LanguageJSON> call, Response<LanguageJSON> response) {
					LanguageJSON languageJSON = response.body();
					// Any non-200 code or missing body falls back to local data, just like a
					// network failure.
					if (languageJSON != null && languageJSON.getCode() == 200) {
						languages = languageJSON.getLanguage_list();
						LocaleUtil.saveLanguages(activity, languages);
						loadCourses();
					} else {
						ensureCourseData();
					}
				}
			});
		} else {
			Toast.makeText(activity, activity.getString(R.string.internet_error), Toast.LENGTH_LONG).show();
			ensureCourseData();
		}
	}

	private void loadCourses() {
		if (NetworkUtil.isConnected(activity)) {
			// The hash is built the same way as in loadLanguages, but from the saved language
			// code.
			AppServerClient.getInstance().getApi().getCourseList(LocaleUtil.getLanguageCode(activity),
					Md5Util.md5(LocaleUtil.getLanguageCode(activity) + "YOUR_API_SALT")).enqueue(new Callback<CourseJSON>() {
				@Override
				public void onFailure(Call<CourseJSON> call, Throwable t) {
					Logger.d(t.getMessage());
					ensureCourseData();
				}

				@Override
				public void onResponse(Call<CourseJSON> call, Response<CourseJSON> response) {
					CourseJSON courseJSON = response.body();
					// A missing body uses bundled data, while code 500 still goes to course
					// selection with whatever courses are held; other codes leave the flow where
					// it is.
					if (courseJSON == null) {
						ensureCourseData();
					} else if (courseJSON.getCode() == 200) {
						courses = courseJSON.getCourse_list();
						CourseRefresher.refreshCourses(activity, courses);
						openCourseSelection();
					} else if (courseJSON.getCode() == 500) {
						openCourseSelection();
					}
				}
			});
		} else {
			openCourseSelection();
		}
	}

	private void bindBillingService() {
		// Targets the Play Store package explicitly, since an implicit service intent cannot be
		// bound on recent Android versions.
		Intent iapIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		iapIntent.setPackage("com.android.vending");
		activity.bindService(iapIntent, billingConnection, Context.BIND_AUTO_CREATE);
		// Collects every course's in-app product ID into a bundle under "ITEM_ID_LIST", the key
		// the billing API uses for product queries.
		ArrayList<String> iapIdList = new ArrayList<>();

		if (courses != null) {
			for (CourseBean course : courses) {
				iapIdList.add(course.getAndroid_in_app_id());
			}
			itemIdBundle = new Bundle();
			itemIdBundle.putStringArrayList("ITEM_ID_LIST", iapIdList);
		}
	}

	private void downloadWords(final int courseID) {
		if (NetworkUtil.isConnected(this)) {
			AppServerClient.getInstance().getApi().getWordList(LocaleUtil.getLanguageCode(activity), courseID,
					Md5Util.md5(courseID + "YOUR_API_SALT")).enqueue(new Callback<WordJSON>() {
				@Override
				public void onFailure(Call<WordJSON> call, Throwable t) {
					Logger.d(t.getMessage());
					Toast.makeText(activity, activity.getString(R.string.internet_error), Toast.LENGTH_LONG).show();
					// A failed download still counts toward the total; with three updates and one
					// failure, the third callback to return closes the dialog.
					if (++finishedDownloads == updateCourseIds.size()) {
						loadingDialog.dismiss();
						mainLayout.setKeepScreenOn(false);
						goToStudy();
					}
				}

				@Override
				public void onResponse(Call<WordJSON> call, Response<WordJSON> response) {
					WordJSON wordJSON = response.body();
					// Words for a course are replaced only when the server confirms code 200.
					if (wordJSON != null && wordJSON.getCode() == 200) {
						ArrayList<WordBean> words = wordJSON.getWord_list();
						WordRefresher.refreshWords(appContext, courseID, words);
					}

					//다운로드가 진행 중인 콘텐츠가 여러 과정인 경우 모든 과정의 응답이 올 때까지 로딩 다이얼로그를 사라지게 하지 않는다.
					if (++finishedDownloads == updateCourseIds.size()) {
						loadingDialog.dismiss();
						mainLayout.setKeepScreenOn(false);
						goToStudy();
					}
				}
			});
		} else {
			// Offline, no request is sent and finishedDownloads is not incremented.
			Toast.makeText(this, getString(R.string.internet_error), Toast.LENGTH_LONG).show();
		}
	}

	private void showLoadingDialog(String title, String body) {
		mainLayout = findViewById(R.id.layout_main);
		// Keeps the display awake during downloads; the last download callback turns it back off.
		mainLayout.setKeepScreenOn(true);
		loadingDialog = new Dialog(Voca.this);
		LinearLayout dialogView = (LinearLayout) View.inflate(Voca.this, R.layout.dialog_download, null);
		if (dialogView != null) {
			//다이얼로그 문자열을 처리한다.
			TextView textTitle = dialogView.findViewById(R.id.txt_title);
			textTitle.setText(title);
			textTitle.setTypeface(FontProvider.getLanguageFont(appContext));
			TextView textBody = dialogView.findViewById(R.id.txt_desc);
			textBody.setText(body);
			textBody.setTypeface(FontProvider.getLanguageFont(appContext));

			loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Touching outside the dialog cannot close it, so the learner waits until the content
			// is ready.
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setContentView(dialogView);
			loadingDialog.show();
		}
	}

	/**
	 * Single exit point of every startup path into the study screen.
	 */
	private void goToStudy() {
		launchStudyChapterList();
	}

	private void launchStudyChapterList() {
		// Launched from the application context, so FLAG_ACTIVITY_NEW_TASK is needed, as in
		// openCourseSelection.
		Intent intent = new Intent(appContext, StudyChapterList.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appContext.startActivity(intent);
		activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
