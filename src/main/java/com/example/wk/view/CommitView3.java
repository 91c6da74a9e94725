/*
 * Shows the replies to one forum discussion in a pull-to-refresh list and lets the user post a
 * reply as text (with inline emoji codes and at most one photo) or as a recorded voice clip.
 * requestForCommitList loads one page of replies into the shared list held by MainLogic, putting
 * the discussion itself in the first row on page 1. Scrolling to the last row asks for the next
 * page while page times 10 is below the server total. Both upload methods read mainDiscuss, which
 * only requestForCommitList sets, so a list load must come before any send. The photo picker
 * reports back through the GetBitmapCallBack methods, which fill the one-slot bitMap array that
 * uploadImage sends, and a successful send resets page to 1 and posts TO_COMMIT with the
 * discussion to ReceiveMainActivity2.
 */
package com.example.wk.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.http.RequestQueue;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activity.BaseActivity;
import com.example.wk.activity.ReceiveMainActivity2;
import com.example.wk.adapter.CommitAdapter;
import com.example.wk.application.AppApplication;
import com.example.wk.bean.Commit;
import com.example.wk.bean.Discuss;
import com.example.wk.bean.ImageEntity;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.ExpressionUtils;
import com.example.wk.util.GetBitmapCallBack;
import com.example.wk.util.HttpResultCallback;
import com.example.wk.util.HttpUtil;
import com.example.wk.util.LogUtil;
import com.example.wk.util.Send;
import com.example.wk.util.Static;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;
import com.pocketdigi.utils.FLameUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommitView3 extends RelativeLayout implements View.OnClickListener, GetBitmapCallBack {
    private Context ctx;
    private ListView listView;
    /**
     * One-based page of replies to request next. The last-item listener raises it, a failed load
     * lowers it again, and a successful upload or clear() puts it back to 1.
     */
    public int page = 1;
    /**
     * Page size sent to the server. The paging test in the last-item listener uses the literal 10,
     * so the two must be kept equal.
     */
    private final int limit = 10;
    private PullToRefreshListView mPullRefreshListView;
    private CommitAdapter adapter;
    /**
     * One-slot array holding the photo to attach. Slot 0 is null when no photo is chosen, and the
     * whole array is handed to HttpUtil.httpExecuteWithBitmap.
     */
    private Bitmap[] bitMap = new Bitmap[1];
    private RelativeLayout bottom;
    private RelativeLayout top;
    /**
     * True while a photo is attached. It decides whether the photo button opens the picker with a
     * delete option or the plain picker.
     */
    private boolean isPhoto = false;
    private ImageView photo;
    private ImageView expression;
    private ImageView voice;
    private EditText commitcontent;
    private ImageButton leftBtn;
    private TextView send;
    private Dialog builder;
    private ProgressDialog pd;
    private Discuss mainDiscuss;
    /**
     * Drawable ids for the emoji grid, filled by createGridView for indexes 0 to 84. Grid position
     * i maps to imageIds[i] and to the code text built in createExpressionDialog.
     */
    private int[] imageIds = new int[86];
    private RelativeLayout etLayout;
    private Calendar calendar;
    private Button says;
    private BaseTalkView baseTalk;
    /**
     * Total reply count reported by the server. It is taken only from the page-1 response and
     * bounds the paging.
     */
    private int total;
    public static int id;
    private RequestQueue mrq;
    /**
     * The no-argument Handler is bound to the looper of the thread that constructs this view. The
     * voice path uses it only to post the upload back from the conversion thread, so handleMessage
     * has nothing to do.
     */
    public final Handler handler = new Handler() {
        public void handleMessage(Message msg) {

        }
    };

    public CommitView3(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ctx = context;
        LayoutInflater.from(context).inflate(R.layout.commit, this);
        mPullRefreshListView = (PullToRefreshListView) this.findViewById(R.id.listview);
        listView = mPullRefreshListView.getRefreshableView();
        adapter = new CommitAdapter(ctx);
        listView.setAdapter(adapter);
        bottom = (RelativeLayout) this.findViewById(R.id.bottom);
        expression = (ImageView) this.findViewById(R.id.expression);
        commitcontent = (EditText) this.findViewById(R.id.commitcontent);
        // Pressing the keyboard's send action takes the same path as the send button. Returning
        // false leaves the default editor handling in place.
        commitcontent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    uploadImage(bitMap);
                }
                return false;
            }
        });
        leftBtn = (ImageButton) this.findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(this);
        top = (RelativeLayout) this.findViewById(R.id.top);
        etLayout = (RelativeLayout) this.findViewById(R.id.etLayout);
        voice = (ImageView) this.findViewById(R.id.voice);
        voice.setTag("0");
        photo = (ImageView) this.findViewById(R.id.photo);
        send = (TextView) this.findViewById(R.id.send);
        send.setOnClickListener(this);
        says = (Button) this.findViewById(R.id.says);
        says.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean returnValue = true;
                calendar = Calendar.getInstance();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    baseTalk.initDialogAndStartRecord();
                    calendar.getTimeInMillis();
                    Log.i("onTouch", "ACTION_DOWN");
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getY() < 0) {
                        baseTalk.finishRecord(new Send() {
                            @Override
                            public void onFinish(String pathName, boolean send,int voiceLen) {
                                File file = new File(pathName);
                                if (file.exists()) {
                                    file.delete();
                                }
                                Toast.makeText(ctx, "发送取消", Toast.LENGTH_SHORT).show();
                            }
                        });
                        returnValue = false;
                    } else {
                        Log.i("ACTION_UP", "x: " + event.getX() + " y: " + event.getY());
                        baseTalk.finishRecord(new Send() {
                            @Override
                            public void onFinish(final String pathName,boolean send,final int voiceLen) {
                                File file = new File(pathName);
                                if (file.exists()) {
                                    final String mp3Path = Static.url + "/rawtomp3_" + System.nanoTime() + ".mp3";
                                    new Thread() {
                                        public void run() {
                                            FLameUtils lameUtils = new FLameUtils(1, 16000, 96);
                                            lameUtils.raw2mp3(pathName, mp3Path);
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    File file = new File(mp3Path);
                                                    if (file.exists()) {
                                                        uploadVoice(mp3Path, voiceLen + "");
                                                    }
                                                }
                                            });
                                        }
                                    }.start();
                                }

                            }
                        });
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    Log.i("ACTION_MOVE", "x: " + event.getX() + " y: " + event.getY());
                    if (event.getY() < 0) {
                        baseTalk.showCancle();
                    } else {
                        baseTalk.showSure();
                    }
                }
                return returnValue;
            }
        });
        // The touch listeners read baseTalk only when a touch arrives, so creating it here, after
        // they are attached, works because no touch can reach them while the constructor is still
        // running.
        baseTalk = new BaseTalkView(ctx);
        if (ConfigApp.getConfig().getInt("root", 0) == 2) {
            top.setBackgroundResource(R.drawable.bg_top);
            leftBtn.setBackgroundResource(R.drawable.topbtn_red);
            send.setBackgroundResource(R.drawable.topbtn_red);
        } else if (ConfigApp.getConfig().getInt("root", 0) == 1) {
            top.setBackgroundResource(R.drawable.bg_top);
            leftBtn.setBackgroundResource(R.drawable.topbtn_red);
            send.setBackgroundResource(R.drawable.topbtn_red);
        } else if (ConfigApp.getConfig().getInt("root", 0) == 0) {
            top.setBackgroundResource(R.drawable.bg_top);
            leftBtn.setBackgroundResource(R.drawable.topbtn_red);
            send.setBackgroundResource(R.drawable.topbtn_red);
        }
        // Hold-to-talk button. Pressing starts recording. Releasing ends it, and the release
        // position decides whether the clip is sent or thrown away. Moving while held switches the
        // on-screen hint between cancel and send.
        says.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean ret = true;
                calendar = Calendar.getInstance();
                // ACTION_DOWN starts the recording dialog. The later ACTION_UP must reach
                // finishRecord, so this handler returns true to keep receiving the gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    baseTalk.initDialogAndStartRecord();
                    calendar.getTimeInMillis();
                    Log.i("onTouch", "ACTION_DOWN");
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // getY() is relative to the button, so a negative value means the finger was
                    // lifted above its top edge. That is the cancel gesture: the raw recording
                    // file is deleted and a toast is shown.
                    if (event.getY() < 0) {
                        baseTalk.finishRecord(new Send() {

                            @Override
                            public void onFinish(String pathName, boolean send,int voiceLen) {
                                File file = new File(pathName);
                                if (file.exists()) {
                                    file.delete();
                                }
                                Toast.makeText(ctx, "发送取消", Toast.LENGTH_SHORT)
                                        .show();

                            }
                        });

                        // Returning false for the cancel release marks this final event as not
                        // consumed.
                        ret = false;
                    } else {
                        Log.i("ACTION_UP", "x: " + event.getX() + " y: " + event.getY());
                        baseTalk.finishRecord(new Send() {

                            @Override
                            public void onFinish(final String pathName,boolean send, final int voiceLen) {
                                File file = new File(pathName);
                                if (file.exists()) {
                                    // Conversion runs on a worker thread. Each recording writes
                                    // to its own output path.
                                    final String mp3Path = Static.url + "/rawtomp3_" + System.nanoTime() + ".mp3";
                                    new Thread() {
                                        public void run() {
                                            FLameUtils lameUtils = new FLameUtils(1, 16000, 96);
                                            lameUtils.raw2mp3(pathName, mp3Path);
                                            // raw2mp3 runs on the worker thread, and the upload
                                            // starts only after the MP3 file is found to exist. If
                                            // the conversion produced no file, nothing is sent and
                                            // no message is shown.
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    File file = new File(mp3Path);
                                                    if (file.exists()) {
                                                        uploadVoice(mp3Path, voiceLen + "");
                                                    }
                                                }
                                            });
                                        }
                                    }.start();
                                }
                            }
                        });
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    Log.i("ACTION_MOVE", "x: " + event.getX() + " y: " + event.getY());
                    // The same above-the-edge test as on release, so the hint always matches what
                    // releasing at that point would do.
                    if (event.getY() < 0) {
                        baseTalk.showCancle();
                    } else {
                        baseTalk.showSure();
                    }
                }
                return ret;
            }

        });
        voice.setOnClickListener(this);
        photo.setOnClickListener(this);
        expression.setOnClickListener(this);
        // Paging rule, for example with total 25: page 1 gives 10 < 25 and loads page 2, page 2
        // gives 20 < 25 and loads page 3, page 3 gives 30 < 25, which is false, so only the
        // refresh indicator is stopped.
        mPullRefreshListView
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                    @Override
                    public void onLastItemVisible() {
                        if (page * 10 < total) {
                            page++;
                            requestForCommitList(mainDiscuss);
                        } else {
                            mPullRefreshListView.onRefreshComplete();
                        }
                    }
                });
        // When is_graduate is 0 the send button and input bar start hidden. requestForCommitList
        // reapplies the same rule on every load.
        if (ConfigApp.getConfig().getInt("is_graduate", 1) == 0) {
            send.setVisibility(View.GONE);
            bottom.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a dialog with the emoji grid. Tapping a cell inserts that emoji's code text at the
     * cursor, drawn as its image through an ImageSpan, and closes the dialog.
     */
    private void createExpressionDialog() {
        builder = new Dialog(ctx);
        GridView gridView = createGridView();
        builder.setContentView(gridView);
        builder.setTitle("默认表情");
        builder.show();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                // The grid has 85 cells, so position is below imageIds.length and the modulo
                // leaves it unchanged.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                        imageIds[position % imageIds.length]);
                ImageSpan imageSpan = new ImageSpan(ctx, bitmap);
                String emojiStr = null;
                // Builds the four-character code from the one-based cell number. For example,
                // position 0 gives f001, position 8 gives f009 and position 9 gives f010. The
                // highest cell, position 84, gives f085.
                if (position < 9) {
                    emojiStr = "f00" + (position + 1);
                } else {
                    emojiStr = "f0" + (position + 1);
                }
                SpannableString spannableString = new SpannableString(
                        emojiStr);
                // The span covers characters 0 to 4, the whole four-character code, so the code
                // text stays in the editor and is shown as the image.
                spannableString.setSpan(imageSpan, 0, 4,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                System.out.println(spannableString);
                // The code is inserted at the selection start, so it goes in where the cursor is
                // rather than at the end.
                int index = commitcontent.getSelectionStart();
                Editable editable = commitcontent.getText();
                editable.insert(index, spannableString);
                builder.dismiss();
            }
        });
    }

    /**
     * Builds a six-column grid of the 85 emoji images. Each drawable is found by reflection on
     * R.drawable using the same f00N/f0NN names that createExpressionDialog inserts, so the names
     * in both places must match.
     */
    private GridView createGridView() {
        GridView view = new GridView(ctx);
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < 85; i++) {
            try {
                if (i < 9) {
                    // The static field of the generated R class holds the resource id. get(null)
                    // reads it and the string round-trip turns it into an int.
                    int resourceId = Integer.parseInt(R.drawable.class.getDeclaredField(
                            "f00" + (i + 1)).get(null).toString());
                    imageIds[i] = resourceId;
                } else {
                    int resourceId = Integer.parseInt(R.drawable.class.getDeclaredField(
                            "f0" + (i + 1)).get(null).toString());
                    imageIds[i] = resourceId;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // SimpleAdapter binds the int stored under image to the ImageView with id image in
            // each cell layout.
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("image", imageIds[i]);
            listItems.add(listItem);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(ctx, listItems,
                R.layout.team_layout_single_expression_cell, new String[]{
                "image"}, new int[]{R.id.image});
        view.setAdapter(simpleAdapter);
        // Six columns give 15 rows for 85 cells: 14 full rows and one cell on the last row.
        view.setNumColumns(6);
        view.setBackgroundColor(Color.rgb(214, 211, 214));
        view.setHorizontalSpacing(1);
        view.setVerticalSpacing(1);
        view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));
        view.setGravity(Gravity.CENTER);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                // Back navigation is handled by ReceiveMainActivity2 through its handler message,
                // not by this view.
                ReceiveMainActivity2.sendHandlerMessage(ReceiveMainActivity2.TO_BACK, null);
                break;
            case R.id.send:
                uploadImage(bitMap);
                break;
            case R.id.voice:
                // Switches between the hold-to-talk button and the text input row. The voice
                // button's icon changes to show the other mode.
                if (says.getVisibility() == View.VISIBLE) {
                    says.setVisibility(View.GONE);
                    etLayout.setVisibility(View.VISIBLE);
                    voice.setImageResource(R.drawable.voice_btn);
                } else {
                    says.setVisibility(View.VISIBLE);
                    etLayout.setVisibility(View.GONE);
                    voice.setImageResource(R.drawable.keyboard_btn);
                }
                break;
            case R.id.photo:
                // ctx must be a BaseActivity, or the cast fails. The picker calls back onGetBitmap
                // or onDeleteBitmap on this view. With a photo already attached, the picker that
                // offers deletion is opened, with position -1.
                if(isPhoto){
                    AppApplication.getIns().setHead(false);
                    ((BaseActivity) ctx).selectPhotoWithDelete(this, -1);
                }else{
                    AppApplication.getIns().setHead(false);
                    ((BaseActivity) ctx).selectPhoto(this);
                }
                break;
            case R.id.expression:
                createExpressionDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Loads one page of replies for discuss and keeps discuss as mainDiscuss for paging and
     * uploads. Callers set page first: 1 for a fresh load, and the last-item listener raises it
     * for the next page.
     */
    public void requestForCommitList(Discuss discuss) {
        // The input bar is shown only when the discussion's top value equals the stored gra_year
        // and the user is not marked as not graduated. discuss.getTop() must be non-null, or
        // equals throws.
        if (discuss.getTop().equals(
                ConfigApp.getConfig().getString("gra_year", ""))
                && ConfigApp.getConfig().getInt("is_graduate", 1) != 0) {
            send.setVisibility(View.VISIBLE);
            bottom.setVisibility(View.VISIBLE);
        } else {
            send.setVisibility(View.GONE);
            bottom.setVisibility(View.GONE);
        }
        // The input is cleared when the first page loads, not when later pages are appended.
        if (page == 1) {
            commitcontent.setText("");
        }
        mainDiscuss = discuss;
        // The progress dialog is dismissed in both onResponse and onErrorResponse, so every
        // finished request closes it.
        pd = ProgressDialog.show(ctx, "", "正在加载...");
        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("fry_post_id", discuss.getId());
            data.put("page", page);
            data.put("limit", limit);
            data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
            param.put("biz", "com.api.v1.class.forum.reply.find");
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiManage.getApiManage().postHttpJson(ctx, param,
                new IApiResponseJson() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mPullRefreshListView.onRefreshComplete();
                        String returnCode = response.optString("code");
                        String returnMessage = response.optString("message");
                        JSONObject data = response.optJSONObject("data");
                        List<Commit> commitList = new ArrayList<Commit>();
                        if (returnCode.equals("0")) {
                            if (data != null) {
                                // The comment count on the discussion is updated from every
                                // response, but total is kept from page 1 only, so paging uses one
                                // fixed bound for the whole load.
                                mainDiscuss.setCommentNum(data.optInt("total"));
                                if (page == 1) {
                                    total = data.optInt("total");
                                }
                                JSONArray items = data.optJSONArray("items");
                                if (items != null) {
                                    for (int i = 0; i < items.length(); i++) {
                                        JSONObject obj = items.optJSONObject(i);
                                        Commit commit = new Commit();
                                        commit.setGravatar(obj.optString("usr_avatar"));
                                        commit.setName(obj.optString("usr_name"));
                                        commit.setId(obj.optString("fry_id"));
                                        // The timestamp needs at least 16 characters, or substring
                                        // throws. For the form YYYY-MM-DD hh:mm:ss, the dashes
                                        // become dots and characters 5 to 15 give MM.DD hh:mm.
                                        commit.setTime(obj.optString("fry_modify_time").replace("-", ".").substring(5, 16));
                                        commit.setContent(obj.optString("fry_content"));
                                        commit.setUserId(obj.optString("usr_id"));
                                        commit.setVoice(obj.optString("fry_voice"));
                                        // fry_voice_length is parsed only for voice replies, and
                                        // it must then be a plain integer, or parseInt throws.
                                        if(!StringUtil.isStringEmpty(obj.optString("fry_voice"))){
                                            commit.setVoiceLength(Integer.parseInt(obj.optString("fry_voice_length")));
                                        }
                                        commit.setGravatar(obj.optString("usr_avatar"));
                                        JSONArray picItems = obj.optJSONArray("pho_items");
                                        if (picItems != null) {
                                            // Each reply's photos become ImageEntity objects, each
                                            // with an id and an image URL. When pho_items is
                                            // missing, no picture array is set.
                                            ImageEntity[] pics = new ImageEntity[picItems.length()];
                                            for (int j = 0; j < picItems.length(); j++) {
                                                ImageEntity entity = new ImageEntity();
                                                JSONObject picObj = picItems.optJSONObject(j);
                                                entity.setId(picObj.optString("frp_id"));
                                                entity.setImg(picObj.optString("frp_url"));
                                                pics[j] = entity;
                                            }
                                            commit.setPicture(pics);
                                        }
                                        commitList.add(commit);
                                    }
                                }
                                // Page 1 replaces the shared reply list in MainLogic and later
                                // pages append to it. The adapter reads that list, so this is what
                                // it displays.
                                if (page == 1) {
                                    MainLogic.getIns().setCommit(commitList);
                                } else {
                                    MainLogic.getIns().addCommit(commitList);
                                }

                            }
                            // On page 1 the discussion itself, wrapped as a Commit, is put at
                            // index 0, so row 0 of the list is always the original post and
                            // replies start at row 1. setSelection(0) then scrolls to the top.
                            if (page == 1) {
                                List<Commit> list = MainLogic.getIns().getCommit();
                                list.add(0, new Commit(mainDiscuss));
                                MainLogic.getIns().setCommit(list);
                                adapter.notifyDataSetChanged();
                                listView.setSelection(0);
                            } else {
                                // After a later page is appended the list keeps the row the user
                                // was looking at.
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // A non-zero code shows the server's message and leaves the list and
                            // page unchanged.
                            Toast.makeText(ctx, returnMessage, Toast.LENGTH_LONG)
                                    .show();
                        }
                        pd.dismiss();
                    }

                    @Override
                    public void onErrorResponse() {
                        mPullRefreshListView.onRefreshComplete();
                        // Undoes the increment made by the last-item listener, so scrolling to the
                        // end again retries the same page. Page 1 is never lowered.
                        if (page > 1) {
                            page--;
                        }
                        pd.dismiss();
                    }

                    @Override
                    public void onfinish() {

                    }
                });
    }

    /**
     * Sends a text reply together with the optional photo in bitmap[0]. Text is required: with an
     * empty input only a toast is shown, even when a photo is attached.
     */
    private void uploadImage(Bitmap[] bitmap) {
        if(StringUtil.isStringEmpty(commitcontent.getText().toString())){
            Toast.makeText(ctx, "请输入回复内容", Toast.LENGTH_LONG).show();
        }else{
            String httpUrl = "https://admin.app.example/api";// http地址
            JSONObject param = new JSONObject();
            JSONObject data = new JSONObject();
            JSONObject pa = new JSONObject();
            JSONObject map = new JSONObject();
            try {
                data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
                data.put("gra_id", ConfigApp.getConfig().getString("gradeId", ""));
                data.put("cls_id", ConfigApp.getConfig().getString("classId", ""));
                data.put("fry_replyer", ConfigApp.getConfig().getString("Id", ""));
                data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
                data.put("fry_post_id", mainDiscuss.getId());
                // The input text, which may hold emoji codes inserted from the grid, is passed
                // through ExpressionUtils.numToExpression before it is sent.
                data.put("fry_content", ExpressionUtils.numToExpression(commitcontent.getText().toString()));
                // Text replies send an empty voice length. Voice replies set it in uploadVoice.
                data.put("fry_voice_length", "");
                param.put("biz", "com.api.v1.class.forum.reply.create");
                data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
                param.put("data", data);
                map.put("params", param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            List<NameValuePair> npList = new ArrayList<NameValuePair>();
            // The whole request, biz name plus data, goes as one form field named params that
            // holds the JSON text. HttpUtil sends the bitmap with it.
            BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
            npList.add(bn);
            HttpUtil.showProgress(ctx, null, "正在发送...");
            HttpUtil.httpExecuteWithBitmap(httpUrl, npList, bitmap, "POST", new HttpResultCallback<String>() {
                        // The raw response string is passed through unchanged. Parsing and UI work
                        // are done in onHandlerPost.
                        @Override
                        public String onResult(String result) {
                            //结果字符串
                            return result;
                        }

                        @Override
                        public void onHandlerPost(String result) {
                            // The progress indicator is closed on every path: after a successful
                            // parse, in the catch when the body is not JSON, and in onError.
                            try {
                                JSONObject response = new JSONObject(result);
                                HttpUtil.disProgress();
                                LogUtil.e("response", result + "");
                                String returnCode = response.optString("code");
                                String returnMessage = response.optString("message");
                                JSONObject data = response.optJSONObject("data");
                                if (returnCode.equals("0")) {
                                    HttpUtil.showToast(ctx, "提交成功");
                                    // After a successful reply, paging restarts at 1 and
                                    // ReceiveMainActivity2 is told through TO_COMMIT with the
                                    // discussion. The attached photo and the photo button are
                                    // reset so the next reply starts without an image. The typed
                                    // text is not cleared here.
                                    page = 1;
                                    ReceiveMainActivity2.sendHandlerMessage(ReceiveMainActivity2.TO_COMMIT, mainDiscuss);
                                    bitMap[0] = null;
                                    photo.setImageResource(R.drawable.photo_btn);
                                    isPhoto = false;
                                } else {
                                    HttpUtil.showToast(ctx, returnMessage);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                HttpUtil.disProgress();
                                HttpUtil.showToast(ctx, getResources().getString(R.string.othererror));
                            }
                        }

                        @Override
                        public void onError(String error, Exception exception) {
                            LogUtil.e("error",error.toString());
                            HttpUtil.disProgress();
                            // Only this exact error string from HttpUtil gets the network-error
                            // text. Every other failure shows the generic error string.
                            if(error.equals("无法连接到网络，请检查您的网络环境！")){
                                HttpUtil.showToast(ctx, getResources().getString(R.string.netwrokerror));
                            }else{
                                HttpUtil.showToast(ctx, getResources().getString(R.string.othererror));
                            }
                        }
                    }
            );
        }
    }
    /**
     * Sends a voice reply. path is the converted MP3, and time is the recorded length as text,
     * stored in fry_voice_length. The request has the same shape as uploadImage, with empty
     * content and no text check.
     */
    private void uploadVoice(String path,String time){
        String httpUrl = "https://admin.app.example/api";
        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        JSONObject pa = new JSONObject();
        JSONObject map = new JSONObject();
        try {
            data.put("sch_id", ConfigApp.getConfig().getString("schoolId", ""));
            data.put("gra_id", ConfigApp.getConfig().getString("gradeId", ""));
            data.put("cls_id", ConfigApp.getConfig().getString("classId", ""));
            data.put("fry_replyer", ConfigApp.getConfig().getString("Id", ""));
            data.put("uac_id", ConfigApp.getConfig().getString("newId", ""));
            data.put("fry_post_id", mainDiscuss.getId());
            data.put("fry_content","");
            data.put("fry_voice_length",time);
            param.put("biz", "com.api.v1.class.forum.reply.create");
            data.put("usr_token", ConfigApp.getConfig().getString("userToken", ""));
            param.put("data", data);
            map.put("params", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> npList = new ArrayList<NameValuePair>();
        BasicNameValuePair bn = new BasicNameValuePair("params", param.toString());
        npList.add(bn);
        HttpUtil.showProgress(ctx, null, "正在发送...");
        // Unlike uploadImage, the response is parsed and handled in onResult, and onHandlerPost is
        // left empty. On success page is reset and TO_COMMIT is posted, but the photo state is
        // left alone.
        HttpUtil.httpExecuteWithVoice(httpUrl, npList, path, "POST", new HttpResultCallback<String>() {
                    @Override
                    public String onResult(String result) {
                        try {
                            JSONObject response = new JSONObject(result);
                            HttpUtil.disProgress();
                            LogUtil.e("response",result+"");
                            String returnCode = response.optString("code");
                            String returnMessage = response.optString("message");
                            JSONObject data = response.optJSONObject("data");
                            if (returnCode.equals("0")) {
                                HttpUtil.showToast(ctx, "提交成功");
                                page = 1;
                                ReceiveMainActivity2.sendHandlerMessage(ReceiveMainActivity2.TO_COMMIT, mainDiscuss);
                            } else {
                                HttpUtil.showToast(ctx, returnMessage);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            HttpUtil.disProgress();
                            HttpUtil.showToast(ctx, getResources().getString(R.string.othererror));
                        }
                        return result;
                    }

                    @Override
                    public void onHandlerPost(String result) {
                    }

                    @Override
                    public void onError(String error, Exception exception) {
                        HttpUtil.disProgress();
                        if(error.equals("无法连接到网络，请检查您的网络环境！")){
                            HttpUtil.showToast(ctx, getResources().getString(R.string.netwrokerror));
                        }else{
                            HttpUtil.showToast(ctx, getResources().getString(R.string.othererror));
                        }
                    }
                }
        );
    }


    @Override
    public void onGetBitmap(Bitmap bitmap, String path) {//获取到bitmap
        // Only one photo is kept. A new pick replaces slot 0, and isPhoto switches the photo
        // button to the picker with the delete option.
        bitMap[0] = bitmap;
        photo.setImageBitmap(bitmap);
        isPhoto = true;
    }

    @Override
    public void onDeleteBitmap(int position) {
        // position is ignored because there is only one slot. This clears the attached photo and
        // restores the default button image.
        bitMap[0] = null;
        photo.setImageResource(R.drawable.photo_btn);
        isPhoto = false;
    }

    @Override
    public void onBigImage() {

    }

    /**
     * Resets the view for another discussion: paging goes back to page 1, the adapter is stopped,
     * the input is emptied, and the shared reply list in MainLogic is cleared before the list is
     * redrawn empty. mainDiscuss is left as it was.
     */
    public void clear() {
        page = 1;
        adapter.stop();
        commitcontent.setText("");
        MainLogic.getIns().getCommit().clear();
        adapter.notifyDataSetChanged();
    }
}
