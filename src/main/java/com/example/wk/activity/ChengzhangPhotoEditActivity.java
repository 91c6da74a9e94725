/*
 * Edits one class album of the growth record, activities (type 1) or works (type 2), shown as a
 * grid whose first cell adds pictures and whose other cells map to imgList one index lower. New
 * pictures arrive by two paths: the class-album picker callback uploads one URL or local file, and
 * onActivityResult uploads every path left in Bimp.drr. Each upload is built as a thread, run
 * through ChengzhangThreadPoolUtil, and on a true result calls reqForAlbum to reload imgList from
 * the server. Deleting asks for confirmation, then reqForDeletePhoto removes the entry locally
 * only after the server confirms.
 */
package com.example.wk.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.adapter.ChengzhangPhotoAdapter;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.ImageEntity;
import com.example.wk.imgpicker.Bimp;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ChengzhangThreadPoolUtil;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.GetBitmapCallBack;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpResultCallback2;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChengzhangPhotoEditActivity extends BaseActivity implements View.OnClickListener {

    private GridView gridView;
    /**
     * Backing list shared with the adapter; the empty list is replaced in onCreate by the "imgs"
     * extra, and later code only changes it in place (clear, add, remove), so the adapter keeps
     * seeing the same object.
     */
    private List<ImageEntity> imgList = new ArrayList<ImageEntity>();
    private ChengzhangPhotoAdapter adapter;
    private TextView wk;
    /**
     * Album kind from the "type" extra, -1 when absent; it picks the title and is sent as "type"
     * in every upload and find request.
     */
    private int type;
    private ImageButton leftBtn;
    private TextView rightBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chengzhang_addphoto);
        // Has to run before initView, because the adapter is built around whatever list this
        // assigns.
        imgList = getIntent().getParcelableArrayListExtra("imgs");
        type = getIntent().getIntExtra("type", -1);
        initView();
    }

    private void initView() {
        gridView = (GridView) findViewById(R.id.gridview);
        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        rightBtn = (TextView) findViewById(R.id.rightBtn);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        adapter = new ChengzhangPhotoAdapter(context, imgList);
        gridView.setAdapter(adapter);
        wk = (TextView) findViewById(R.id.wk);
        // Only 1 and 2 set a title; any other type leaves the layout's text.
        switch (type) {
        case 1:
            wk.setText("班级活动编辑");
            break;
        case 2:
            wk.setText("班级作品编辑");
            break;
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Cell 0 is the add tile. Below 50 pictures the picker opens and is passed the
                // remaining room, 50 minus the current count, so 47 shown pictures give 3; at
                // exactly 50 a limit toast is shown instead.
                if (position == 0) {
                    if (imgList.size() < 50) {
                        selectPhotoNewWithClassAlbum(new GetBitmapCallBack() {

                            @Override
                            public void onGetBitmap(Bitmap bitmap, final String path) {
                                Toast.makeText(context, "正在上传图片", Toast.LENGTH_LONG).show();
                                // A path starting with "http" is treated as a remote address and
                                // sent as a one-element gmc_urls array with no file; any other
                                // path is uploaded as the file part, with no gmc_urls.
                                if (path.startsWith("http")) {
                                    JSONObject param = new JSONObject();
                                    JSONObject data = new JSONObject();
                                    JSONArray array = new JSONArray();
                                    try {
                                        array.put(path);
                                        data.put("gra_id", MainLogic.getIns().getChooseTerm().grade_id);
                                        data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
                                        data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
                                        data.put("term", MainLogic.getIns().getChooseTerm().gtm_term);
                                        data.put("type", type);
                                        data.put("gmc_urls", array);
                                        param.put("biz", "com.api.v2.grow.my.class.modify");
                                        param.put("data", data);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    List<NameValuePair> npList = new ArrayList<NameValuePair>();
                                    BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
                                    npList.add(bn);
                                    // Passes true, as onActivityResult does only for its final
                                    // upload; the returned thread is not started here but handed
                                    // to ChengzhangThreadPoolUtil below.
                                    Thread t = HttpUtil.getExecuteWithBitmapThread(true, "https://server.example/api", npList, new String[] {},
                                            "POST", 1000, new HttpResultCallback2<String>() {

                                                @Override
                                                public String onResult(String result) {
                                                    return result;
                                                }

                                                @Override
                                                public void onHandlerPost(String object, boolean result) {
                                                    // Only the two-argument onHandlerPost acts: a true
                                                    // result reloads the album from the server instead
                                                    // of adding the picture locally, while errors and
                                                    // the one-argument callback are ignored.
                                                    if (result) {
                                                        reqForAlbum();
                                                    }
                                                }

                                                @Override
                                                public void onError(String error, Exception exception) {

                                                }

                                                @Override
                                                public void onHandlerPost(String object) {

                                                }
                                            });
                                    ChengzhangThreadPoolUtil.execute(t);
                                } else {
                                    JSONObject param = new JSONObject();
                                    JSONObject data = new JSONObject();
                                    try {
                                        data.put("gra_id", MainLogic.getIns().getChooseTerm().grade_id);
                                        data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
                                        data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
                                        data.put("term", MainLogic.getIns().getChooseTerm().gtm_term);
                                        data.put("type", type);
                                        param.put("biz", "com.api.v2.grow.my.class.modify");
                                        param.put("data", data);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    List<NameValuePair> npList = new ArrayList<NameValuePair>();
                                    BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
                                    npList.add(bn);
                                    // Same request as the URL branch without gmc_urls; the local
                                    // path goes in the file array instead.
                                    Thread t = HttpUtil.getExecuteWithBitmapThread(true, "https://server.example/api", npList, new String[] { path },
                                            "POST", 1000, new HttpResultCallback2<String>() {

                                                @Override
                                                public String onResult(String result) {
                                                    return result;
                                                }

                                                @Override
                                                public void onHandlerPost(String object, boolean result) {
                                                    if (result) {
                                                        reqForAlbum();
                                                    }
                                                }

                                                @Override
                                                public void onError(String error, Exception exception) {

                                                }

                                                @Override
                                                public void onHandlerPost(String object) {

                                                }
                                            });
                                    ChengzhangThreadPoolUtil.execute(t);
                                }
                            }

                            @Override
                            public void onDeleteBitmap(int position) {

                            }

                            @Override
                            public void onBigImage() {

                            }
                        }, 50 - imgList.size());
                    } else if (imgList.size() == 50) {
                        Toast.makeText(context, "最多只能上传50张", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Cells after the add tile are shifted by one, so tapping cell 3 targets
                    // imgList[2].
                    final int nowPosition = position - 1;
                    AlertDialog dlg = new AlertDialog.Builder(context).setTitle("删除 图片").setMessage("是否删除该图片")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The entry is read when the user confirms and only its id
                                    // goes to the server; the list itself changes only in the
                                    // delete reply.
                                    ImageEntity entity = imgList.get(nowPosition);
                                    reqForDeletePhoto(entity.getId(), nowPosition);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            }).create();
                    dlg.show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.leftBtn:
            onBackPressed();
            break;
        case R.id.rightBtn:
            break;
        }
    }

    /**
     * Both system back and the left button end here, and SUCCESS is returned whether or not
     * anything changed.
     */
    @Override
    public void onBackPressed() {
        setResult(AppApplication.RESULT_CODE.SUCCESS);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the multi-pick return: the selected paths are read from the shared Bimp.drr
        // list, not from the intent data.
        if (requestCode == AppApplication.REQUEST_CODE.CHOOSE_IMG && resultCode == AppApplication.RESULT_CODE.SUCCESS) {
            Toast.makeText(context, "正在上传图片", Toast.LENGTH_LONG).show();
            JSONObject param = new JSONObject();
            JSONObject data1 = new JSONObject();
            try {
                data1.put("gra_id", MainLogic.getIns().getChooseTerm().grade_id);
                data1.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
                data1.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
                data1.put("term", MainLogic.getIns().getChooseTerm().gtm_term);
                data1.put("type", type);
                param.put("biz", "com.api.v2.grow.my.class.modify");
                param.put("data", data1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // One params list is built once and reused by every upload thread in the loop; only
            // the file path differs per thread.
            List<NameValuePair> npList = new ArrayList<NameValuePair>();
            BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
            npList.add(bn);
            for (int i = 0; i < Bimp.drr.size(); i++) {
                final ImageEntity img = new ImageEntity();
                img.setUri(Uri.parse(Bimp.drr.get(i)));
                // The first argument is true only for the last path: with three paths, indices 0,
                // 1, 2 pass false, false, true. Each path string is parsed as a Uri and its path
                // component is sent as the file.
                Thread t = HttpUtil.getExecuteWithBitmapThread(i == Bimp.drr.size() - 1, "https://server.example/api", npList, new String[] { img
                        .getUri().getPath() }, "POST", 1000, new HttpResultCallback2<String>() {

                    @Override
                    public String onResult(String result) {
                        return result;
                    }

                    @Override
                    public void onHandlerPost(String object, boolean result) {
                        if (result) {
                            reqForAlbum();
                        }
                    }

                    @Override
                    public void onError(String error, Exception exception) {

                    }

                    @Override
                    public void onHandlerPost(String object) {

                    }
                });
                ChengzhangThreadPoolUtil.execute(t);
            }
            // Bimp is cleared right after the threads are queued, since each path was already
            // passed into its own thread's arguments; a cancelled pick also clears it, so old
            // selections do not carry into the next pick.
            Bimp.clearBimp();
        } else if (requestCode == AppApplication.REQUEST_CODE.CHOOSE_IMG) {
            Bimp.clearBimp();
        }
    }

    /**
     * Sends a one-element gmc_id array to the delete action behind a progress dialog. The local
     * entry at nowPosition is removed and the grid refreshed only on code "0"; other codes toast
     * the server's message.
     */
    private void reqForDeletePhoto(String id, final int nowPosition) {
        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            array.put(id);
            data.put("gmc_id", array);
            param.put("biz", "com.api.v1.grow.my.class.delete");
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> npList = new ArrayList<NameValuePair>();
        BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
        npList.add(bn);
        HttpUtil.showProgress(context, null, "正在删除...");
        HttpUtil.httpExecute("https://server.example/api", npList, "POST", new HttpResultCallback<String>() {
            @Override
            public String onResult(String result) {
                return result;
            }

            @Override
            public void onHandlerPost(String object) {
                // Dismissed first, so the progress dialog closes on every reply, including
                // unparsable ones.
                HttpUtil.disProgress();
                JSONObject response;
                try {
                    response = new JSONObject(object);
                    LogUtil.e("response", response.toString());
                    final String returnCode = response.optString("code");
                    final String returnMessage = response.optString("message");
                    response.optJSONObject("data");
                    if (returnCode.equals("0")) {
                        imgList.remove(nowPosition);
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // An unparsable reply is only printed; the list is left as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error, Exception exception) {
                HttpUtil.disProgress();
                if (exception != null) {
                    exception.printStackTrace();
                }
                // Exact match against a fixed message string picks the network toast; any other
                // error text gets the generic one.
                if (error.equals("无法连接到网络，请检查您的网络环境！")) {
                    HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
                } else {
                    HttpUtil.showToast(context, context.getString(R.string.othererror));
                }
            }
        });
    }

    /**
     * Reloads the whole album for the current class, term and type and replaces imgList's
     * contents; called after each upload whose thread reports a true result.
     */
    private void reqForAlbum() {
        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            // The school id comes from the current school object when the stored root is 0,
            // otherwise from the stored schoolId; the class id is the chosen term's either way.
            switch (ConfigApp.getConfig().getInt("root", -1)) {
            case 0:
                data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
                data.put("sch_id", MainLogic.getIns().getCurSchool().getId());
                break;
            default:
                data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
                data.put("cls_id", MainLogic.getIns().getChooseTerm().cls_id);
                break;
            }
            data.put("term", MainLogic.getIns().getChooseTerm().gtm_term);
            data.put("type", type);
            param.put("biz", "com.api.v2.grow.my.class.find");
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> npList = new ArrayList<NameValuePair>();
        BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
        npList.add(bn);
        HttpUtil.httpExecute("https://server.example/api", npList, "POST", new HttpResultCallback<String>() {
            @Override
            public String onResult(String result) {
                return result;
            }

            @Override
            public void onHandlerPost(String object) {
                JSONObject response;
                try {
                    response = new JSONObject(object);
                    LogUtil.e("response", response.toString());
                    final String returnCode = response.optString("code");
                    final String returnMessage = response.optString("message");
                    final JSONObject data = response.optJSONObject("data");
                    if (returnCode.equals("0")) {
                        if (data != null) {
                            final JSONArray array = data.optJSONArray("items");
                            // The list is emptied before refilling so a reload does not duplicate
                            // entries; with no data object in the reply the current list is left
                            // untouched.
                            imgList.clear();
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.optJSONObject(i);
                                    ImageEntity img = new ImageEntity();
                                    // Items with an empty gmc_url are skipped, so the grid only
                                    // gets entries that have a picture; order, width and height
                                    // fall back to 0 when missing.
                                    if (!StringUtil.isStringEmpty(obj.optString("gmc_url"))) {
                                        img.setId(obj.optString("gmc_id"));
                                        img.setImg(obj.optString("gmc_url"));
                                        img.setPosition(obj.optInt("gmc_order"));
                                        img.setWidth(obj.optInt("gmc_width"));
                                        img.setHeight(obj.optInt("gmc_height"));
                                        imgList.add(img);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        Toast.makeText(context, returnMessage, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error, Exception exception) {
                // No progress dialog is shown for the reload, so unlike the delete handler nothing
                // is dismissed here.
                if (exception != null) {
                    exception.printStackTrace();
                }
                if (error.equals("无法连接到网络，请检查您的网络环境！")) {
                    HttpUtil.showToast(context, context.getString(R.string.netwrokerror));
                } else {
                    HttpUtil.showToast(context, context.getString(R.string.othererror));
                }
            }
        });
    }
}
