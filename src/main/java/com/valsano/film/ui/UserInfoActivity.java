/*
 * Profile screen showing the signed-in user's nickname and avatar from AppContext. The nickname
 * row opens ResetNicknameActivity and takes the new name back through onActivityResult. The avatar
 * row opens the system picker and uploads the chosen image. The upload does not use OkGo's request
 * helpers: it reads the image into memory, builds a multipart POST by hand on OkGo's OkHttpClient,
 * and posts results back to the main thread before touching views. Both paths write the new value
 * into AppContext through ModifyProperty as well as onto the screen.
 */
package com.valsano.film.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.valsano.film.AppContext;
import com.valsano.film.R;
import com.valsano.film.core.ApiUrl;
import com.valsano.film.entity.UserModel;
import com.valsano.film.util.GlideUtils;
import com.valsano.film.util.ImageReSizeUtil;
import com.ywanhzy.tools.utils.ToastUtil;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The user's avatar and nickname: the nickname row edits it, the avatar row uploads a picked picture. */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the image picker; the nickname screen uses the literal 2.
     */
    private static final int PICK_PHOTO = 1;
    private AppContext appContext;
    private TextView tv_nickname;
    private ImageView iv_photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ImageReSizeUtil.initState(this, (RelativeLayout) findViewById(R.id.ll_bar));
        ((TextView) findViewById(R.id.tv_top_title)).setText("个人资料");
        appContext = (AppContext) getApplication();
        UserModel user = appContext.getLoginInfo();
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        tv_nickname.setText(user.NickName);
        GlideUtils.loadImage(user.Photo, iv_photo, null, R.mipmap.ic_launcher, R.mipmap.ic_launcher, 0);
        findViewById(R.id.ll_top_back).setOnClickListener(this);
        findViewById(R.id.rl_nickname).setOnClickListener(this);
        findViewById(R.id.rl_photo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_nickname:
                Intent intent = new Intent(this, ResetNicknameActivity.class);
                intent.putExtra("nickname", tv_nickname.getText().toString());
                // Uses request code 2, but onActivityResult matches the nickname answer by its
                // result code 2.
                startActivityForResult(intent, 2);
                break;
            case R.id.rl_photo:
                // ACTION_PICK with an image type lets the user choose a picture; the result's data
                // is a content Uri.
                startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK_PHOTO);
                break;
            default:
                finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch tests only the result code, so any child returning code 2 with data counts
        // as a nickname change. The photo branch needs both the request code and RESULT_OK.
        if (resultCode == 2 && data != null) {
            String nickName = data.getStringExtra("nickName");
            tv_nickname.setText(nickName);
            appContext.ModifyProperty("user.nickname", nickName);
        } else if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            upload(data.getData());
        }
    }

    /** Posts the picture to SetPhoto, the one upload of the app, with the login's token. */
    private void upload(Uri uri) {
        byte[] bytes;
        // Try-with-resources closes the stream. A null stream makes in.read throw
        // NullPointerException, which is caught along with read errors.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Copies 8 KB at a time until read returns -1 at the end of the stream, so the whole
            // image is held in memory.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            bytes = out.toByteArray();
        } catch (IOException | NullPointerException e) {
            ToastUtil.showToast(this, "读取图片失败");
            return;
        }
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "photo.png", RequestBody.create(MediaType.parse("image/png"), bytes)).build();
        Request.Builder request = new Request.Builder().url(ApiUrl.SetPhoto).post(body);
        // A direct OkHttp call does not add OkGo's common headers, so each one is copied onto the
        // request.
        for (Map.Entry<String, String> h : OkGo.getInstance().getCommonHeaders().entrySet()) request.header(h.getKey(), h.getValue());
        // OkHttp runs enqueue callbacks on a background thread; this handler moves toasts and view
        // updates onto the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        OkGo.getInstance().getOkHttpClient().newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(UserInfoActivity.this, "网络异常，请求超时");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, off the main thread, because string() blocks and the body
                // can be read only once.
                final String text = response.body().string();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json = new JSONObject(text);
                            ToastUtil.showToast(UserInfoActivity.this, json.optString("Msg"));
                            // On code "100" the new photo address is the nested Data.Data string;
                            // it is saved and then loaded into the avatar view.
                            if ("100".equals(json.optString("Code"))) {
                                String photo = json.getJSONObject("Data").optString("Data");
                                appContext.ModifyProperty("user.photo", photo);
                                GlideUtils.loadImage(photo, iv_photo, null, R.mipmap.ic_launcher, R.mipmap.ic_launcher, 0);
                            }
                        } catch (Exception e) {
                            ToastUtil.showToast(UserInfoActivity.this, "上传失败");
                        }
                    }
                });
            }
        });
    }
}
