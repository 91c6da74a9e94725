/*
 * Binds attendance records to a two-level expandable list. Each group row comes from attdentList
 * and shows a name, its last time and a label mapped from the remark code. Only the group at
 * nowPosition has children; their rows come from attdentDetailList, which setDetial swaps in
 * together with that index. Child rows show the client time, the same kind of label, and an image
 * or play button chosen by flag. Tapping a group's time or label asks for that record's history.
 * Tapping a child's button opens either a picture viewer over all detail images or a video screen
 * for that record's attId.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wk.activity.AnimaTestActivity;
import com.example.wk.activity.AttendanceListActivity2;
import com.example.wk.activity.HeadAttendanceTeacherAcitivity;
import com.example.wk.activity.PictureShowActivity;
import com.example.wk.bean.AttendanceBean;
import com.example.wk.bean.AttendanceDetail;
import com.example.wk.bean.ImageEntity;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤适配器
 */
public class AttendanceListNewAdapter2 extends BaseExpandableListAdapter {

    /**
     * Created once from the constructor's context and reused to inflate every group and child row.
     */
    LayoutInflater inflater;
    /**
     * The constructor replaces this empty list with the caller's own list object, not a copy. So
     * addList appends into the caller's list, and group positions index into it.
     */
    List<AttendanceBean> attdentList = new ArrayList<AttendanceBean>();
    /**
     * Detail rows for the single expandable group. It may be null, and then getChildrenCount
     * reports no children.
     */
    List<AttendanceDetail> attdentDetailList = new ArrayList<AttendanceDetail>();
    private Context context;
    /**
     * Index of the only group allowed to have children; every other group reports zero.
     */
    private int nowPosition;
    /**
     * Fixed at construction. It is read when a child is bound and again when its button is tapped.
     */
    private int flag;//0:图片   1：无   2：视频

    /**
     * Keeps both lists by reference. attdentList must be non-null, because getGroupCount and
     * addList call methods on it.
     */
    public AttendanceListNewAdapter2(Context context, List<AttendanceBean> attdentList, List<AttendanceDetail> attdentDetailList, int nowPesition, int flag) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.attdentList = attdentList;
        this.attdentDetailList = attdentDetailList;
        this.nowPosition = nowPesition;
        this.flag = flag;
    }

    /**
     * Replaces the detail rows and moves the expandable group in one step, then refreshes the
     * list. Example: setDetial(a list of 3, 2) gives group 2 three children and every other group
     * none.
     */
    public void setDetial(List<AttendanceDetail> attdentDetailList, int nowPesition) {
        this.attdentDetailList = attdentDetailList;
        this.nowPosition = nowPesition;
        notifyDataSetChanged();
    }

    /**
     * Appends rather than replaces, so repeated loads grow the group list. The argument must be
     * non-null, since addAll throws on null.
     */
    public void addList(List<AttendanceBean> attdentList) {
        this.attdentList.addAll(attdentList);
        notifyDataSetChanged();
    }


    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public AttendanceBean getGroup(int groupPosition) {
        return attdentList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return attdentList.size();
    }

    /**
     * Always returns null. Child rows read their data straight from attdentDetailList by child
     * position in getChildView.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    /**
     * Child ids are just their positions inside the expandable group.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Example: with nowPosition 4 and five details, group 4 reports 5 children and group 0 reports
     * 0. A null detail list gives 0 even for group 4.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupPosition == nowPosition) {
            if (attdentDetailList != null) {
                return attdentDetailList.size();
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Reuses a recycled row when one is passed in. findViewById runs only once per inflated row,
     * and its results are kept in a ParentHolder stored as the view's tag.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ParentHolder ph;
        if (convertView == null) {
            ph = new ParentHolder();
            convertView = inflater.inflate(R.layout.attendance_new_parent_item, null);
            ph.img = (ImageView) convertView.findViewById(R.id.img);
            ph.stateTv = (TextView) convertView.findViewById(R.id.content);
            ph.timeTv = (TextView) convertView.findViewById(R.id.time);
            ph.nameTv = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(ph);
        } else {
            ph = (ParentHolder) convertView.getTag();
        }
        AttendanceBean entity = attdentList.get(groupPosition);
        String remark = entity.getRemark();
        // remark must be non-null, since a switch on a null String throws NullPointerException.
        // Each case writes the shared stateText field, which the setText calls below read in this
        // same call.
        switch (remark) {
            case "":
                stateText = "--";
                break;
            case "0":
                stateText = "到校";
                break;
            case "1":
                stateText = "离校";
                break;
            case "2":
                stateText = "手动签到";
                break;
            case "3":
                stateText = "手动签退";
                break;
            case "4":
                stateText = "事假";
                break;
            case "5":
                stateText = "病假";
                break;
            case "6":
                stateText = "扫码离校";
                break;
            case "7":
                stateText = "扫码到校";
                break;
        }
        ph.nameTv.setText(entity.getName());
        ph.timeTv.setText(entity.getLastTime());
        // An empty last time is shown as a dash, and the state label is still shown.
        if(!StringUtil.isStringEmpty(entity.getLastTime())){
            ph.timeTv.setText(entity.getLastTime());
            ph.stateTv.setText(stateText);
        }else{
            ph.timeTv.setText("--");
            ph.stateTv.setText(stateText);
        }
        // The arrow icon follows the expanded state each time the row is bound.
        if (isExpanded) {
            ph.img.setImageResource(R.drawable.icon_b2);
        } else {
            ph.img.setImageResource(R.drawable.ico_a);
        }
        // Listeners are set again on every bind, so a recycled row always refers to the
        // groupPosition it now shows.
        ph.timeTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The history message goes out before toHistory runs, so it is sent even if
                    // the cast below fails. Any Error or Exception here is dropped silently, for
                    // example a ClassCastException when the context is not
                    // AttendanceListActivity2.
                    HeadAttendanceTeacherAcitivity.sendHandlerMessage(HeadAttendanceTeacherAcitivity.TO_HISTORY, attdentList.get(groupPosition).getId());
                    ((AttendanceListActivity2) context).toHistory(groupPosition);
                } catch (Error e) {
                } catch (Exception e1) {
                }
            }
        });
        // Runs the same history action as the time view, so both parts of the row respond alike.
        ph.stateTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    HeadAttendanceTeacherAcitivity.sendHandlerMessage(HeadAttendanceTeacherAcitivity.TO_HISTORY, attdentList.get(groupPosition).getId());
                    ((AttendanceListActivity2) context).toHistory(groupPosition);
                } catch (Error e) {
                } catch (Exception e1) {
                }
            }
        });


        return convertView;
    }

    /**
     * Called only for the group at nowPosition, so childPosition indexes attdentDetailList
     * directly; groupPosition plays no part in picking the data.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder ch;
        if (convertView == null) {
            ch = new ChildHolder();
            convertView = inflater.inflate(R.layout.attendance_new_son_item, null);
            ch.img = (ImageView) convertView.findViewById(R.id.img);
            ch.stateTv = (TextView) convertView.findViewById(R.id.content);
            ch.timeTv = (TextView) convertView.findViewById(R.id.time);
            ch.imgRel = (RelativeLayout) convertView.findViewById(R.id.imgRel);
            convertView.setTag(ch);
        } else {
            ch = (ChildHolder) convertView.getTag();
        }
        // Declared final so the button listener below reads the attId of this very row.
        final AttendanceDetail entity = attdentDetailList.get(childPosition);
        String remark = entity.getRemark();

        // Uses the same remark codes and labels as the group row, and remark must be non-null here
        // too.
        switch (remark) {
            case "":
                stateText = "--";
                break;
            case "0":
                stateText = "到校";
                break;
            case "1":
                stateText = "离校";
                break;
            case "2":
                stateText = "手动签到";
                break;
            case "3":
                stateText = "手动签退";
                break;
            case "4":
                stateText = "事假";
                break;
            case "5":
                stateText = "病假";
                break;
            case "6":
                stateText = "扫码离校";
                break;
            case "7":
                stateText = "扫码到校";
                break;
            default:
                break;
        }
        // The child row uses the client time rather than the last time, with a dash when it is
        // empty.
        if(!StringUtil.isStringEmpty(entity.getClientTime())){
            ch.timeTv.setText(entity.getClientTime());
            ch.stateTv.setText(stateText);
        }else{
            ch.timeTv.setText("--");
            ch.stateTv.setText(stateText);
        }

        // Visibility and icon are set on each bind because a recycled row may come in hidden or
        // showing either icon.
        switch (flag) {
            case 0:
                ch.imgRel.setVisibility(View.VISIBLE);
                ch.img.setImageResource(R.drawable.ico_img);
                break;
            case 1:
                ch.imgRel.setVisibility(View.GONE);
                break;
            case 2:
                ch.imgRel.setVisibility(View.VISIBLE);
                ch.img.setImageResource(R.drawable.icon_play);
                break;
            default:
                break;
        }
        // The listener reads flag at tap time; since nothing changes flag after construction, it
        // matches the icon that was shown.
        ch.imgRel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (flag) {
                    case 0:
                        // Builds the viewer list from every detail row, not just the tapped one,
                        // so the viewer can page through all of them. Example: with four details
                        // and child 2 tapped, the list holds four images and index 2 opens on the
                        // third.
                        List<ImageEntity> imgList = new ArrayList<ImageEntity>();
                        for (int i = 0; i < attdentDetailList.size(); i++) {
                            ImageEntity imgEntity = new ImageEntity(attdentDetailList.get(i).getImg());
                            imgList.add(imgEntity);
                        }
                        // The image list is handed over through the MainLogic singleton; only the
                        // start index travels in the intent.
                        MainLogic.getIns().setBigImageEntites(imgList);
                        intent = new Intent(context, PictureShowActivity.class);
                        intent.putExtra("index", childPosition);
                        context.startActivity(intent);
                        break;
                    case 2:
                        // An empty attId gives a short toast instead of opening the video screen.
                        if (!StringUtil.isStringEmpty(entity.getAttId())) {
                            intent = new Intent(context, AnimaTestActivity.class);
                            intent.putExtra("attId", entity.getAttId());
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, "没有考勤视频", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }

            }
        });
        return convertView;
    }

    /**
     * Shared by both tap paths; each tap builds a fresh intent before starting it.
     */
    private Intent intent;
    /**
     * Scratch value written by a remark switch during one bind and read by the setText calls of
     * that same bind.
     */
    private String stateText;

    /**
     * Caches the views of one inflated group row, so lookups happen once per row rather than once
     * per bind.
     */
    class ParentHolder {
        private ImageView img;
        private TextView nameTv;
        private TextView stateTv;
        private TextView timeTv;
    }

    /**
     * Caches a child row's views, including the clickable area that wraps the icon.
     */
    class ChildHolder {
        private ImageView img;
        private TextView stateTv;
        private TextView timeTv;
        private RelativeLayout imgRel;
    }


}
