/*
 * Plays a saved item: it loads the item's detail into a WebView and turns user actions into
 * numbered messages sent to ThumbActivity's static handler. reqForDetial picks the item by index
 * from the MusicService shared list, fetches its content and, on success, checks the play box and
 * sends message 2000 with the index. The play box, seek bar and previous/next buttons send 2000,
 * 2002, 2003, 2006, 2008 and 2009. setMax, setProgress, finishPlay and setPlayBtn let outside code
 * push playback state back into the controls. MusicService's new flag decides which message a play
 * press sends and whether a seek is allowed.
 */
package com.example.wk.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activity.ThumbActivity;
import com.example.wk.bean.ThumbBean;
import com.example.wk.service.MusicService;
import com.example.wk.util.ConfigApp;
import com.example.wkevolve.act.R;
import com.brasazo.api.ApiManage;
import com.brasazo.api.IApiResponseJson;

import org.json.JSONException;
import org.json.JSONObject;

public class ThumbPlayView extends RelativeLayout implements
        android.view.View.OnClickListener {
    private ImageButton leftBtn;

    private RelativeLayout top;

    private TextView wk, author, nowTime, totalTime;

    private WebView webview;

    private SeekBar sb;

    private ImageButton collectBtn;

    private CheckBox playBtn;

    private RelativeLayout playRel;

    private ImageButton prbtn;

    private ImageButton nextbtn;

    private ProgressDialog pd;

    private Context context;

    /**
     * Item taken from the shared list by reqForDetial; its author fills the author line.
     */
    private ThumbBean tb;
    
    /**
     * Index of the current item in the shared list, sent with message 2000 from the play box.
     */
    private int position;

    public ThumbPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.recreation_play, this);
        this.context = context;
        initView();
    }

    private void initView() {
        top = (RelativeLayout) this.findViewById(R.id.top);
        playRel = (RelativeLayout) this.findViewById(R.id.playRel);
        leftBtn = (ImageButton) this.findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(this);
        switch (ConfigApp.getConfig().getInt("root", 0)) {
        case 1:
            top.setBackgroundResource(R.drawable.bg_top);
            leftBtn.setBackgroundResource(R.drawable.topbtn_red);
            break;
        case 2:
            top.setBackgroundResource(R.drawable.bg_top);
            leftBtn.setBackgroundResource(R.drawable.topbtn_red);
            break;
        }
        sb = (SeekBar) this.findViewById(R.id.bar);

        wk = (TextView) findViewById(R.id.wk);
        author = (TextView) findViewById(R.id.authorTv);
        webview = (WebView) findViewById(R.id.webview);
        // Single-column layout fits the loaded HTML to the view width.
        webview.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        nowTime = (TextView) findViewById(R.id.nowTime);
        totalTime = (TextView) findViewById(R.id.totalTime);

        prbtn = (ImageButton) findViewById(R.id.prBtn);
        prbtn.setOnClickListener(this);
        nextbtn = (ImageButton) findViewById(R.id.nextBtn);
        nextbtn.setOnClickListener(this);

        collectBtn = (ImageButton) findViewById(R.id.collectBtn);
        // The collect button is always hidden in this view.
        collectBtn.setVisibility(View.GONE);

        playBtn = (CheckBox) findViewById(R.id.playBtn);
        playBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                // Checking sends 2000 with the index when MusicService reports a new item and
                // clears that flag, so later checks send 2003; unchecking sends 2002. The listener
                // also fires when code changes the state, so reqForDetial, finishPlay and
                // setPlayBtn can send these messages too.
                if (isChecked) {
                    if (MusicService.isNew()) {
                        ThumbActivity.sendHandlerMessage(2000, position);
                        MusicService.setNew(false);
                    } else {
                        ThumbActivity.sendHandlerMessage(2003, "");
                    }
                } else {
                    ThumbActivity.sendHandlerMessage(2002, "");
                }
            }
        });

        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing a drag sends 2006 with the new progress, but while MusicService
                // reports a new item the bar snaps back to 0 instead.
                if (!MusicService.isNew()) {
                    ThumbActivity.sendHandlerMessage(2006, sb.getProgress());
                } else {
                    sb.setProgress(0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Starting a drag sends 2002, the same message the play box sends when unchecked.
                ThumbActivity.sendHandlerMessage(2002, null);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
            }
        });
    }

    /**
     * p is in milliseconds; whole minutes and seconds are padded to two digits, so 125000 shows
     * 02:05. Minutes above 99 print all their digits.
     */
    public void setProgress(int p) {
        sb.setProgress(p);
        String min = p / 60000 + "";
        if (min.length() == 0) {
            min = "00";
        } else if (min.length() == 1) {
            min = "0" + min;
        }

        String sec = (p / 1000) % 60 + "";
        if (sec.length() == 0) {
            sec = "00";
        } else if (sec.length() == 1) {
            sec = "0" + sec;
        }

        nowTime.setText(min + ":" + sec);
    }

    /**
     * Resets the bar to 0 before changing the maximum, then writes the total the same way as
     * setProgress, so 3600000 shows 60:00.
     */
    public void setMax(int max) {
        sb.setProgress(0);
        nowTime.setText("00:00");
        sb.setMax(max);

        String min = max / 60000 + "";
        if (min.length() == 0) {
            min = "00";
        } else if (min.length() == 1) {
            min = "0" + min;
        }

        String sec = (max / 1000) % 60 + "";
        if (sec.length() == 0) {
            sec = "00";
        } else if (sec.length() == 1) {
            sec = "0" + sec;
        }

        totalTime.setText(min + ":" + sec);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.leftBtn:
            ThumbActivity.sendHandlerMessage(ThumbActivity.TO_BACK, null);
            break;
        case R.id.prBtn:
            // Previous and next only send 2009 and 2008; choosing the item is left to the handler.
            ThumbActivity.sendHandlerMessage(2009, null);
            break;
        case R.id.nextBtn:
            ThumbActivity.sendHandlerMessage(2008, null);
            break;
        }
    }

    /**
     * position must be a valid index into the shared list, or get fails before any request is
     * sent. On success the title, HTML content and author are filled, the time and bar reset, the
     * play box is checked and 2000 is sent with the position.
     */
    public void reqForDetial(final int position) {
        webview.clearView();
        
        this.position = position;
        tb = MusicService.getIns().getThumblist().get(position);
        pd = ProgressDialog.show(context, "",
                context.getString(R.string.zhengzaijiazai));

        JSONObject param = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("usr_id",
                    ConfigApp.getConfig().getString("Id", ""));
            data.put("uac_id",
                    ConfigApp.getConfig().getString("newId", ""));
            data.put("etm_id", tb.getId());
            data.put(
                    "usr_token",
                    ConfigApp.getConfig().getString("userToken",
                            ""));
            param.put("biz", "com.api.v1.edutainment.detail");
            param.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiManage.getApiManage().postHttpJson(context, param,
                new IApiResponseJson() {

                    @Override
                    public void onResponse(JSONObject response) {
                        String returnCode = response
                                .optString("code");
                        String returnMessage = response
                                .optString("message");
                        JSONObject data = response
                                .optJSONObject("data");
                        if (returnCode.equals("0")) {
                            wk.setText(data.optString("etm_title"));
                            // The HTML string is loaded directly as text/html in UTF-8, with no
                            // base URL.
                            webview.loadDataWithBaseURL(null,
                                    data.optString("etm_content"),
                                    "text/html", "utf-8", null);
                            nowTime.setText("00:00");
                            sb.setProgress(0);
                            author.setText("作者："
                                    + tb.getAuthor());
                            // If the box was unchecked, this also fires its listener, which sends
                            // 2000 or 2003 by the new flag before the explicit 2000 below.
                            playBtn.setChecked(true);
                            ThumbActivity.sendHandlerMessage(2000, position);
                        } else {
                            Toast.makeText(context, returnMessage,
                                    Toast.LENGTH_LONG).show();
                        }
                        pd.dismiss();
                    }

                    @Override
                    public void onErrorResponse() {
                        pd.dismiss();
                    }

                    @Override
                    public void onfinish() {

                    }
                });
    }

    /**
     * Unchecking sends 2002 through the listener if the box was checked, then time and bar reset
     * to zero.
     */
    public void finishPlay() {
        playBtn.setChecked(false);
        nowTime.setText("00:00");
        sb.setProgress(0);
    }

    public void setPlayBtn(boolean b) {
        playBtn.setChecked(b);
    }

    /**
     * Shows or hides the block of playback controls.
     */
    public void showPlay() {
        playRel.setVisibility(View.VISIBLE);
    }

    public void hidePlay() {
        playRel.setVisibility(View.GONE);
    }
}
