/*
 * onClick starts the gallery picker. onActivityResult decodes the returned picture through decode,
 * shows it and keeps it as mAvatar, and upload sends mAvatar together with the stored key. decode
 * reads the picture twice: first for its size only, then for its pixels at the chosen sample rate,
 * so a large photo is not decoded at full size. mAvatar is the state shared between picking and
 * uploading. Each successful pick replaces it, and upload refuses to send while it is null.
 */
package com.example.superoutlet.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.superoutlet.Base.BaseActivity;
import com.example.superoutlet.Base.ShareManager;
import com.example.superoutlet.Bean.UpheadBean;
import com.example.superoutlet.R;
import com.example.superoutlet.Service.ApiService;
import com.example.superoutlet.Service.RetrofitManager;
import com.example.superoutlet.Tools.MedexHelperError;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.HttpException;
import retrofit2.Retrofit;

/**
 * Member avatar. The user picks a picture from the gallery; it is shown, shrunk to at most
 * MAX_SIZE pixels a side and sent as base64 JPEG through ajax_update_avatar. On success the
 * refresh broadcast goes out and the screen closes, so the Me tab loads the new avatar from the
 * server.
 */
public class Vip_headActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "Vip_headActivity";
    /**
     * This is the request code that onActivityResult checks, so only the picker's result is
     * handled.
     */
    private static final int PICK_IMAGE = 1;
    /**
     * This caps the longer side after sampling. Because the sample only doubles, the longer side
     * of a large picture ends up roughly between 241 and 480 pixels.
     */
    private static final int MAX_SIZE = 480;

    private ImageView mGetBack;
    private ImageView mHead;
    private Button mChoose;
    private Button mUpload;
    private Retrofit retrofit;
    private ApiService apiService;
    /**
     * The picked picture as base64 JPEG; null until one is picked.
     */
    private String mAvatar;

    @Override
    protected int getContentView() {
        return R.layout.activity_vip_head;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected void init() {
        mGetBack = (ImageView) findViewById(R.id.get_back);
        mGetBack.setOnClickListener(this);
        mHead = (ImageView) findViewById(R.id.head);
        mChoose = (Button) findViewById(R.id.choose);
        mChoose.setOnClickListener(this);
        mUpload = (Button) findViewById(R.id.upload);
        mUpload.setOnClickListener(this);
        // ShareManager is constructed here, as LoginActivity does, before upload reads the key
        // through ShareManager.getkey.
        new ShareManager(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_back:
                finish();
                break;
            case R.id.choose:
                // ACTION_PICK on the external images table asks a gallery app for one picture. The
                // try/catch turns a device with no app that handles this into a toast instead of a
                // crash.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                try {
                    startActivityForResult(intent, PICK_IMAGE);
                } catch (Exception e) {
                    doToast("没有可选择图片的应用");
                    Log.e(TAG, "choose: " + e.toString());
                }
                break;
            case R.id.upload:
                upload();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code, or a result without a uri is ignored. Any
        // earlier picture and mAvatar stay as they were.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap bitmap = null;
        try {
            // decode returns null for content that is not a picture, and an IOException while
            // opening or reading leaves bitmap null as well. Both cases end in the same
            // read-failure toast.
            bitmap = decode(data.getData());
        } catch (IOException e) {
            Log.e(TAG, "onActivityResult: " + e.toString());
        }
        if (bitmap == null) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        mHead.setImageBitmap(bitmap);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The picture is compressed as a quality-90 JPEG. It is then base64-encoded with NO_WRAP,
        // so the form field is one line without the breaks that the default flag inserts every 76
        // characters.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        mAvatar = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        // The upload button gets its active look and is enabled only once there is a picture to
        // send.
        mUpload.setBackgroundResource(R.drawable.bt_break2);
        mUpload.setTextColor(Color.WHITE);
        mUpload.setEnabled(true);
    }

    /**
     * Reads the picture at uri, sampled down by powers of two until no side exceeds MAX_SIZE.
     * Returns null when it is not a picture.
     */
    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight, without allocating pixels. Its stream
        // is closed in finally, because a second stream is opened for the real decode.
        bounds.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        int sample = 1;
        // For a 4000×3000 photo, 4000/1, /2, /4 and /8 (which gives 500) all exceed 480, so sample
        // reaches 16 and the picture decodes at about 250×187. A picture of 480 or less on each
        // side keeps sample 1. If the first pass fails, both sizes are -1 and the loop does not
        // run.
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIZE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private void upload() {
        // This guards an upload tap made before any picture was picked, or after every pick so far
        // failed to read.
        if (mAvatar == null) {
            Toast.makeText(this, "请先选择图片", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Map<String, String> map = new HashMap<>();
            map.put("key", ShareManager.getkey());
            // The whole base64 string goes in one form field next to the key and the client name.
            map.put("avatar", mAvatar);
            map.put("client", "android");
            apiService.getUphead(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<UpheadBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e(TAG, "onSubscribe: ");
                        }

                        @Override
                        public void onNext(UpheadBean value) {
                            Log.e(TAG, "onNext: code:" + value.getCode());
                            if (value.getCode() == 200) {
                                Toast.makeText(Vip_headActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                                // The Me tab stays shown underneath and reloads only on this
                                // broadcast.
                                Intent intent = new Intent("android.intent.action.CART_BROADCAST");
                                intent.putExtra("data", "refresh");
                                LocalBroadcastManager.getInstance(Vip_headActivity.this).sendBroadcast(intent);
                                sendBroadcast(intent);
                                finish();
                            } else {
                                // Any other code keeps mAvatar, so the user can retry the upload
                                // without choosing the picture again.
                                Toast.makeText(Vip_headActivity.this, value.getDatas().getError(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failures other than an HTTP status or a timeout leave errorMsg
                            // empty. The toast then shows only the retry text, without the colon
                            // and detail.
                            String errorMsg = "";
                            if (e instanceof HttpException) {
                                errorMsg = ((HttpException) e).getMessage();
                            } else if (e instanceof SocketTimeoutException) {
                                errorMsg = "服务器响应超时";
                            }
                            Log.e(TAG, "onError: errorMsg:" + errorMsg);
                            Toast.makeText(Vip_headActivity.this, errorMsg.isEmpty() ? "上传失败，请重试" : "上传失败，请重试：" + errorMsg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {
                            Log.e(TAG, "onComplete: ");
                        }
                    });
        } catch (Exception e) {
            // Only exceptions thrown while the request is built and subscribed come here. They are
            // logged and passed to MedexHelperError.WriteLog, and no toast is shown.
            Log.e(TAG, "loadData: " + e.toString());
            MedexHelperError.WriteLog(TAG, e.toString());
        }
    }
}
