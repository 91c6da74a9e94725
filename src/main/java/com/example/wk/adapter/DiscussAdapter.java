/*
 * Draws the forum posts from the MainLogic discuss list and plays a post's voice clip with a
 * single MediaPlayer owned by the adapter. Each bind reads the post, loads the avatar and up to
 * four photos through Picasso, and expands face codes in the text. It also asks the local database
 * whether a red dot row exists for the post. Playback state is the player with playingUrl; play
 * and stop both redraw the list, so only the matching row shows the playing label. Photo taps are
 * forwarded to the discussion activity the context belongs to, as a static handler message with
 * the row position.
 */
package com.example.wk.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wk.activeandroid.query.Select;
import com.example.wk.activity.DiscussMainActivity;
import com.example.wk.activity.MyDiscussMainActivity;
import com.example.wk.bean.Discuss;
import com.example.wk.bean.ImageEntity;
import com.example.wk.bean.RedPointBean;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ConfigApp;
import com.example.wk.util.ExpressionUtil;
import com.example.wk.util.ExpressionUtils;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

import java.io.IOException;

/**
 * Rows of the forum's post list (MainLogic's discuss list): the author, the text with its faces,
 * up to four photos, the voice clip, the reply and visit counts, and a red dot for news.
 */
public class DiscussAdapter extends BaseAdapter {
	private Context ctx;
	private LayoutInflater inflater;
	private MediaPlayer player;
	/**
	 * URL of the clip being prepared or played; null when idle.
	 */
	private String playingUrl;

	public DiscussAdapter(Context ctx) {
		this.ctx = ctx;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return MainLogic.getIns().getDiscuss().size();
	}

	@Override
	public Object getItem(int position) {
		return MainLogic.getIns().getDiscuss().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.discuss_item, null);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.head);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.year = (TextView) convertView.findViewById(R.id.year);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.voice = (TextView) convertView.findViewById(R.id.voice);
			holder.commentNum = (TextView) convertView.findViewById(R.id.commentNum);
			holder.visitCount = (TextView) convertView.findViewById(R.id.visitCount);
			holder.dot = (ImageView) convertView.findViewById(R.id.dot);
			// Four fixed slots; a post with more pictures shows only the first four.
			holder.imgs = new ImageView[] { (ImageView) convertView.findViewById(R.id.img1),
					(ImageView) convertView.findViewById(R.id.img2), (ImageView) convertView.findViewById(R.id.img3),
					(ImageView) convertView.findViewById(R.id.img4) };
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Discuss discuss = MainLogic.getIns().getDiscuss().get(position);
		// An empty avatar shows the loading icon without starting a request.
		if (!StringUtil.isStringEmpty(discuss.getGravatar())) {
			Picasso.with(ctx).load(discuss.getGravatar()).placeholder(R.drawable.icon_loading)
					.error(R.drawable.icon_loading).into(holder.head);
		} else {
			holder.head.setImageResource(R.drawable.icon_loading);
		}
		holder.name.setText(discuss.getName());
		holder.time.setText(discuss.getTime());
		holder.year.setText(discuss.getTop() + "届");
		// The year text is set on every bind but shown only when the post's isShow flag is true.
		holder.year.setVisibility(discuss.isShow() ? View.VISIBLE : View.GONE);
		holder.content.setText(ExpressionUtil.getExpressionString(ctx,
				ExpressionUtils.expressionToNum(discuss.getContent()), "f0[0-9]{2}"));
		holder.commentNum.setText("回复 " + discuss.getCommentNum());
		holder.visitCount.setText("浏览 " + discuss.getVisitCount());
		// hasDot runs one database count per bound row, so redrawing the list refreshes every dot.
		holder.dot.setVisibility(hasDot(discuss.getId()) ? View.VISIBLE : View.GONE);
		ImageEntity[] picture = discuss.getPicture();
		for (int i = 0; i < holder.imgs.length; i++) {
			if (picture != null && i < picture.length) {
				holder.imgs[i].setVisibility(View.VISIBLE);
				Picasso.with(ctx).load(picture[i].getImg()).placeholder(R.drawable.icon_loading)
						.error(R.drawable.icon_loading).into(holder.imgs[i]);
				// A new listener on each bind keeps the captured position matched to the post now
				// in this recycled row.
				holder.imgs[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ctx instanceof MyDiscussMainActivity) {
							// Only the row position travels; the slot index i is not sent.
							MyDiscussMainActivity.sendHandlerMessage(MyDiscussMainActivity.TO_PICTURE_SHOW_DISCUSS, position);
						} else {
							DiscussMainActivity.sendHandlerMessage(DiscussMainActivity.TO_PICTURE_SHOW_DISCUSS, position);
						}
					}
				});
			} else {
				holder.imgs[i].setVisibility(View.GONE);
			}
		}
		if (StringUtil.isStringEmpty(discuss.getVoice())) {
			// Hidden when there is no clip, so a recycled row does not show the previous post's
			// voice label.
			holder.voice.setVisibility(View.GONE);
		} else {
			holder.voice.setVisibility(View.VISIBLE);
			// Example: a clip of length 12 reads 12 and two apostrophes, with the playing prefix
			// while its URL equals playingUrl.
			holder.voice.setText((discuss.getVoice().equals(playingUrl) ? "播放中 " : "")
					+ discuss.getVoiceLength() + "''");
			holder.voice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					play(discuss.getVoice());
				}
			});
		}
		return convertView;
	}

	private boolean hasDot(String id) {
		// Counts dot rows carrying either of the two codes 1002 or 2003, the user id stored as
		// "newId" and this post id.
		return new Select().from(RedPointBean.class)
				.where("(modelCode = ? or modelCode = ?) and uacId = ? and modelId = ?", 1002, 2003,
						ConfigApp.getConfig().getString("newId", ""), id).count() > 0;
	}

	/** Plays a voice clip; touching the clip that plays stops it. */
	private void play(String url) {
		// Captured before stop resets playingUrl to null, so a tap on the clip now playing is
		// recognised.
		boolean same = url.equals(playingUrl);
		stop();
		if (same) {
			return;
		}
		playingUrl = url;
		// A new player per clip, since stop has released and dropped the previous one.
		player = new MediaPlayer();
		try {
			player.setDataSource(url);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Playback begins once preparation, which runs asynchronously, completes.
					mp.start();
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// The end of the clip clears the state, so the label reverts to the plain
					// length.
					stop();
				}
			});
			player.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
			// On a data source error nothing is left playing and no row is marked.
			stop();
		}
		notifyDataSetChanged();
	}

	public void stop() {
		// With no player it only clears playingUrl and redraws, so it can be called when idle.
		if (player != null) {
			player.release();
			player = null;
		}
		playingUrl = null;
		notifyDataSetChanged();
	}

	/** Shows the red dots anew (they are read from the local database for each row). */
	public void updataDot() {
		notifyDataSetChanged();
	}

	private final class ViewHolder {
		ImageView head, dot;
		TextView name, time, year, content, voice, commentNum, visitCount;
		ImageView[] imgs;
	}
}
