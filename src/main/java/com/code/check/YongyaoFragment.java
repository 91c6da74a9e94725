/*
 * Shows an editable list of entries, each with two text fields bound to a bean's name and content,
 * ending in a footer row whose tap appends an empty entry. onCreateView creates a YongyaoPresent
 * and calls reqData; the presenter hands back an adapter through showListView. Row edits go back
 * through notyfyItem with the row position and bean id, and deletes go through deleteItem. Each
 * change to the list is followed by a full notifyDataSetChanged.
 */
package com.code.check;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c.util.ToastUtil;
import com.code.check.bean.YongyaoBean;
import com.code.check.present.YongyaoPresent;
import com.code.check.view.IYongyaoView;
import com.example.wkevolve.act.R;

public class YongyaoFragment extends Fragment implements IYongyaoView<YongyaoFragment.YongyaoViewHolder>,TextWatcher{
    /**
     * getInstance always returns this one eagerly created instance.
     */
    private static final YongyaoFragment ourInstance = new YongyaoFragment();
    public static YongyaoFragment getInstance() {
        return ourInstance;
    }

    View footView;

    YongyaoPresent yongyaoPresent;
    RecyclerView recycle_list;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_yong, container, false);
        yongyaoPresent = new YongyaoPresent(this);
        recycle_list= (RecyclerView) v.findViewById(R.id.recycle_list);
        yongyaoPresent.reqData(getActivity());
        return v;
    }

    /**
     * The view, list and presenter references are dropped here; onCreateView creates a new
     * presenter when the view is rebuilt.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        footView = null;
        recycle_list = null;
        yongyaoPresent = null;
    }


    @Override
    public void showProgress(String message) {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public YongyaoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 2 is the footer; the holder constructor looks up t_bg only for it and the
        // editors only for other types, so each branch below touches only its own views.
        if(viewType==2){
            footView = LayoutInflater.from(getActivity()).inflate(R.layout.yongyao_list_foot, parent, false);
            return new YongyaoViewHolder(footView,viewType);
        }else {
            return new YongyaoViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.yongyao_list_item, parent, false),viewType);
        }
    }

    @Override
    public void onBindViewHolder(YongyaoViewHolder holder, final int position, final YongyaoBean.Item bean, int viewtype) {
        if(viewtype==2){
            holder.t_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After the empty entry is added the whole list is redrawn and scrolled to the
                    // last adapter position.
                    yongyaoPresent.addEmptytem();
                    recycle_list.getAdapter().notifyDataSetChanged();
                    recycle_list.smoothScrollToPosition(recycle_list.getAdapter().getItemCount()-1);
                }
            });
        }else{
            // A recycled holder still carries the watchers from its previous bind in the views'
            // tags. They are removed before setText so filling this row does not push its text
            // into the earlier row's position.
            TextWatcher t1tag= (TextWatcher) holder.edt_ms.getTag();
            if(t1tag!=null){
                holder.edt_ms.removeTextChangedListener(t1tag);
            }
            TextWatcher t2tag= (TextWatcher) holder.edt_yao.getTag();
            if(t2tag!=null){
                holder.edt_yao.removeTextChangedListener(t2tag);
            }

            // No watcher is attached while these run, so loading the bean's text does not echo
            // back to the presenter.
            holder.edt_ms.setText(bean.getRme_content());
            holder.edt_yao.setText(bean.getRme_name());
            holder.img_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured at bind time; the list is redrawn after the delete
                    // so every row rebinds with fresh positions.
                    yongyaoPresent.deleteItem(position);
                    recycle_list.getAdapter().notifyDataSetChanged();
                }
            });
            TextWatcher t1=new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only the content changed, so the typed text is sent together with the bean's
                    // stored id and name.
                    yongyaoPresent.notyfyItem(position,
                            bean.getRme_id(),
                            bean.getRme_name(),
                            s.toString());
                }
            };
            holder.edt_ms.addTextChangedListener(t1);
            holder.edt_ms.setTag(t1);
            // Caps the content field at 100 characters; the name field gets no filter here.
            holder.edt_ms.setFilters(new InputFilter[] {new MaxTextLengthFilter(100)});
            TextWatcher t2= new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Mirrors the content watcher: the typed name is sent with the bean's stored
                    // id and content.
                    yongyaoPresent.notyfyItem(position,
                            bean.getRme_id(),
                            s.toString(),
                            bean.getRme_content());
                }
            };
            // The tag keeps this watcher so the next bind of this holder can remove it.
            holder.edt_yao.setTag(t2);
            holder.edt_yao.addTextChangedListener(t2);
        }
    }

    @Override
    public void showListView(LinearLayoutManager linearLayoutManager, RecyclerView.Adapter<YongyaoViewHolder> myadapter) {
        recycle_list.setLayoutManager(linearLayoutManager);
        recycle_list.setAdapter(myadapter);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Truncates input that would push the field past mMaxLength characters and shows a toast
     * whenever input is cut.
     */
    public class MaxTextLengthFilter implements InputFilter  {

        private int mMaxLength;

        public MaxTextLengthFilter(int max) {
            mMaxLength = max;
        }



        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Room left equals the limit minus the text that remains after the replaced range is
            // removed. Example: limit 100, 98 characters present, no selection (dend equals
            // dstart), pasting 5 characters with start 0 and end 5. Then keep is 2, which is below
            // 5, so the toast shows and source.subSequence(0, 2) is returned.
            int keep = (mMaxLength- (dest.length() - (dend - dstart)));
            if (keep < (end - start)) {
                ToastUtil.showToast(getActivity(), "最多只能输入"+mMaxLength+"个字");
            }
            // An empty result rejects the whole insertion, null accepts the source as typed, and a
            // subsequence keeps only the part that fits.
            if (keep <= 0) {
                return ""; // reject source
            } else if (keep >= end - start) {
                return null; // keep original source
            } else {
                // The count is made relative to start, since source may be a slice beginning past
                // index 0.
                keep += start;
                return source.subSequence(start, keep);
            }
        }

    }

    /**
     * Fields not looked up for a holder's view type stay null, so footer holders have only t_bg
     * and item holders have no t_bg.
     */
    class YongyaoViewHolder extends RecyclerView.ViewHolder{
        TextView t_name_yao;
        TextView t_name_ms;
        EditText edt_yao;
        EditText edt_ms;
        RelativeLayout t_bg;
        ImageView img_del;
        public YongyaoViewHolder(View view,int viewType) {
            super(view);
            if(viewType==2){
                t_bg= (RelativeLayout) view.findViewById(R.id.t_bg);
            }else {
                img_del= (ImageView) view.findViewById(R.id.img_del);
                t_name_yao= (TextView) view.findViewById(R.id.t_name_yao);
                t_name_ms= (TextView) view.findViewById(R.id.t_name_ms);
                edt_yao= (EditText) view.findViewById(R.id.edt_yao);
                edt_ms= (EditText) view.findViewById(R.id.edt_ms);
            }
        }
    }
}
