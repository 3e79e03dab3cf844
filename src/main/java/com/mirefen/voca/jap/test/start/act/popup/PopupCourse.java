/*
 * Shows a course's introduction page and starts study of that course. The course comes from intent
 * extras. The page is rendered through CourseWebHelper only after the author's details arrive from
 * the app server. The Study button starts study at once when the local word count matches the
 * course's count. Otherwise it shows a download dialog, fetches the words, saves them on a worker
 * thread in SaveWordsTask, then starts study. The words list, the dialog and mainLayout are shared
 * between the button handler, the network callbacks and the task.
 */
package com.mirefen.voca.jap.test.start.act.popup;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.orhanobut.logger.Logger;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.act.study.StudyChapterList;
import com.mirefen.voca.jap.test.start.bean.json.AuthorBean;
import com.mirefen.voca.jap.test.start.bean.json.AuthorJSON;
import com.mirefen.voca.jap.test.start.bean.json.CourseBean;
import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.bean.json.WordJSON;
import com.mirefen.voca.jap.test.start.courseview.CourseWebHelper;
import com.mirefen.voca.jap.test.start.data.word.WordRepository;
import com.mirefen.voca.jap.test.start.format.ActivityStack;
import com.mirefen.voca.jap.test.start.format.FontProvider;
import com.mirefen.voca.jap.test.start.format.NetworkUtil;
import com.mirefen.voca.jap.test.start.media.WordRefresher;
import com.mirefen.voca.jap.test.start.network.AppServerClient;
import com.mirefen.voca.jap.test.start.network.Md5Util;
import com.mirefen.voca.jap.test.start.util.LocaleUtil;
import com.mirefen.voca.jap.test.start.util.PrefsHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

/**
 *  과정소개페지를 보여주기 위한 체계이다.
 */
public class PopupCourse extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Application context, used for preferences, toasts, fonts and the network check, so none of
     * these keep a reference to this activity.
     */
    private Context context;
    private WebView webView;    // 과정정보를 html로 보여주는 webView
    private CourseBean course;
    private AuthorBean author;
    /**
     * Set by the loadWords callback only when the server returns code 200, and read by
     * SaveWordsTask on its worker thread.
     */
    private ArrayList<WordBean> words;

    /**
     * Created by showDownloadDialog. It is dismissed by the loadWords failure paths, by
     * SaveWordsTask or by onDestroy.
     */
    private Dialog downloadDialog;
    private LinearLayout mainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_course);

        context = getApplicationContext();
        readIntent();
    }

    /**
     * Intent로부터 과정정보를 읽어들인다.
     */
    private void readIntent()
    {
        Intent it = getIntent();
        course = new CourseBean();
        // Missing extras fall back to defaults: course id 1, level 1, author id 1, and a word
        // count of -1, which onClick treats as no known count.
        course.setId(it.getIntExtra("courseId", 1));
        course.setCourse_translation(it.getStringExtra("course"));
        course.setDescription(it.getStringExtra("description"));
        course.setLevel(it.getIntExtra("level", 1));
        course.setWord_count(it.getIntExtra("word_count", -1));
        course.setAuthor(it.getStringExtra("author"));
        course.setAuthor_id(it.getIntExtra("author_id", 1));
        initViews();
    }

    /**
     * 뷰를 초기화한다.
     */
    private void initViews()
    {
        // 과정정보를 보여주는 webView를 현시한다.
        webView = findViewById(R.id.web);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

        // The course page is rendered only after the author arrives. With no network, a non-200
        // code or an HTTP error the WebView stays empty.
        loadAuthor(course.getAuthor_id());

        // 《학습하기》단추를 눌렀을때
        Button btnStudy = findViewById(R.id.btn_study);
        btnStudy.setOnClickListener(this);
        btnStudy.setTypeface(FontProvider.getLanguageFont(this));

        mainLayout = findViewById(R.id.layout_main);
    }

    private void loadAuthor(int author_id)
    {
        if(!NetworkUtil.isConnected(context))
        {
            Toast.makeText(context, context.getString(R.string.internet_error), Toast.LENGTH_LONG).show();
            return;
        }

        // Signed with an MD5 of the author id joined with a fixed suffix. A failed call is only
        // logged.
        Call<AuthorJSON> call = AppServerClient.getInstance().getApi().getAuthorInfo(LocaleUtil.getLanguageCode(context), author_id, Md5Util.md5(author_id + "YOUR_API_SALT"));
        call.enqueue(new Callback<AuthorJSON>()
        {
            @Override
            public void onResponse(Call<AuthorJSON> call, Response<AuthorJSON> response)
            {
                final AuthorJSON json = response.body();
                if(json != null && json.getCode() == 200)
                {
                    author = json.getAuthor();
                    renderCourse();
                }
            }

            @Override
            public void onFailure(Call<AuthorJSON> call, Throwable t)
            {
                Logger.d(t.getMessage());
            }
        });
    }

    // 과정정보를 보여주는 HTML 화면
    private void renderCourse()
    {
        // Called only from the author callback, after author has been set from the response.
        CourseWebHelper.loadCoursePage(this, webView, course, author);
    }


    @Override
    public void onClick(View v)
    {
        // 학습하기 단추를 눌렀을때
        if(v.getId() == R.id.btn_study)
        {
            if(!NetworkUtil.isConnected(context))
            {
                Toast.makeText(context, context.getString(R.string.internet_error), Toast.LENGTH_LONG).show();
                return;
            }
            int local_count = WordRepository.countWordsByCourse(context, course.getId());
            // Example: a count of 120 with 120 words stored locally starts study at once. With 0
            // stored, or any other mismatch, the words are downloaded first. A count of -1 skips
            // the comparison.
            if(course.getWord_count() == -1 || local_count == course.getWord_count())
            {
                startStudy();
            }
            else {
                // Both requests are enqueued at once with no order between them. Only the
                // loadWords path dismisses the dialog that addDownloadCount shows.
                addDownloadCount(course.getId());
                loadWords(course.getId());
            }
        }
    }

    /**
     * 서버에 단어 다운로드를 요청한다.
     */
    private void addDownloadCount(int courseId)
    {
        if(!NetworkUtil.isConnected(this))
        {
            Toast.makeText(this, getString(R.string.internet_error), Toast.LENGTH_LONG).show();
            return;
        }

        // The dialog appears before the request is sent. This request's response is ignored, and
        // its failure is only logged without closing the dialog.
        showDownloadDialog();

        String language = LocaleUtil.getLanguageCode(this);
        AppServerClient.getInstance().getApi().addCourseDownloadCount(language, courseId, Md5Util.md5(courseId + "YOUR_API_SALT")).enqueue(new Callback<String>()
        {
            @Override
            public void onResponse(Call<String> call, Response<String> res)
            {
            }

            @Override
            public void onFailure(Call<String> call, Throwable t)
            {
                Logger.d(t.getMessage());
            }
        });
    }

    /**
     * 앱서버로부터 과정에 해당한 단어들을 가져온다.
     */
    private void loadWords(final int courseId)
    {
        if(!NetworkUtil.isConnected(this))
        {
            Toast.makeText(this, getString(R.string.internet_error), Toast.LENGTH_LONG).show();
            return;
        }

        String language = LocaleUtil.getLanguageCode(this);
        Call<WordJSON> call = AppServerClient.getInstance().getApi().getWordList(language, courseId, Md5Util.md5(courseId + "YOUR_API_SALT"));
        call.enqueue(new Callback<WordJSON>()
        {
            @Override
            public void onResponse(Call<WordJSON> call, Response<WordJSON> res)
            {
                WordJSON json = res.body();
                // On success the words are saved off the main thread before study starts.
                // downloadDialog was created by showDownloadDialog, which onClick reaches through
                // addDownloadCount before calling this method.
                if (json != null && json.getCode() == 200)
                {
                    words = json.getWord_list();
                    new SaveWordsTask().execute(courseId);
                }
                else {
                    // A non-200 code or an HTTP error closes the dialog and study does not start.
                    downloadDialog.dismiss();
                    mainLayout.setKeepScreenOn(false);
                }
            }

            @Override
            public void onFailure(Call<WordJSON> call, Throwable t)
            {
                Logger.d(t.getMessage());
                // A failed request closes the dialog, lets the screen turn off again and shows the
                // connection toast.
                downloadDialog.dismiss();
                mainLayout.setKeepScreenOn(false);
                Toast.makeText(context, context.getString(R.string.internet_error), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 다운로드중 화면 현시한다.
     */
    private void showDownloadDialog()
    {
        mainLayout = findViewById(R.id.layout_main);
        // Keeps the screen on while the download runs. The failure paths in loadWords turn this
        // off again.
        mainLayout.setKeepScreenOn(true);

        downloadDialog = new Dialog(this);

        LinearLayout dialogView = (LinearLayout) View.inflate(this, R.layout.dialog_download, null);
        TextView textView = dialogView.findViewById(R.id.txt_title);
        textView.setText(context.getString(R.string.course_download_title));
        textView.setTypeface(FontProvider.getLanguageFont(context));
        textView = dialogView.findViewById(R.id.txt_desc);
        textView.setText(context.getString(R.string.course_download_desc));
        textView.setTypeface(FontProvider.getLanguageFont(context));

        downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside cannot close the dialog, so it stays until the download finishes or
        // fails.
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.setContentView(dialogView);
        downloadDialog.show();
    }

    /**
     * 해당한 과정을 시작한다.
     */
    private void startStudy()
    {
        // Finishes the tracked activities first, then stores the chosen course and resets WORD_ID
        // to 0 before opening the chapter list.
        ActivityStack.getInstance().finishAll();

        PrefsHelper.putInt(context, "COURSE", course.getId());
        PrefsHelper.putInt(context, "WORD_ID", 0);
        Intent intent = new Intent(this, StudyChapterList.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /**
     *  단어들을 저장하는 AsyncTask
     */
    @SuppressLint("StaticFieldLeak")
    class SaveWordsTask extends AsyncTask<Integer, Void, Integer>
    {
        @Override
        protected Integer doInBackground(Integer... params)
        {
            // Runs on a worker thread. The returned 1 is not used by onPostExecute.
            int courseId = params[0];
            WordRefresher.refreshWords(context, courseId, words);
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result)
        {
            // Runs on the main thread once the words are saved, so the dialog can be closed and
            // study started here.
            downloadDialog.dismiss();
            startStudy();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The null check covers the case where no download was started, since only
        // showDownloadDialog creates the dialog.
        if(downloadDialog != null) downloadDialog.dismiss();
    }
}
