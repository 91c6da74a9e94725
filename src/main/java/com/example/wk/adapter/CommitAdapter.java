/*
 * Shows a post and its replies from the MainLogic commit list, with the first row in a head layout
 * and the rest in a reply layout. A row's voice clip plays through one MediaPlayer owned by the
 * adapter. Playback state is the pair of player and playingUrl: play replaces both, stop clears
 * both, and each redraws the list so the row whose clip matches playingUrl shows the playing
 * label. Photo taps go to whichever discussion activity the context is, as a static handler
 * message carrying the row position.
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

import com.example.wk.activity.DiscussMainActivity;
import com.example.wk.activity.MyDiscussMainActivity;
import com.example.wk.bean.Commit;
import com.example.wk.bean.ImageEntity;
import com.example.wk.logic.MainLogic;
import com.example.wk.util.ExpressionUtil;
import com.example.wk.util.ExpressionUtils;
import com.example.wk.util.StringUtil;
import com.example.wkevolve.act.R;
import com.squareup.picasso.Picasso;

import java.io.IOException;

/**
 * Rows of a post's thread (MainLogic's commit list): the post itself first, then its replies, each
 * with the author, the text with its faces, the photos and the voice clip.
 */
public class CommitAdapter extends BaseAdapter {
	private Context ctx;
	private LayoutInflater inflater;
	private MediaPlayer player;
	/**
	 * URL of the clip that plays or is being prepared; null when idle.
	 */
	private String playingUrl;

	public CommitAdapter(Context ctx) {
		this.ctx = ctx;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return MainLogic.getIns().getCommit().size();
	}

	@Override
	public Object getItem(int position) {
		return MainLogic.getIns().getCommit().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types keep a recycled head row from being bound as a reply, and the other way
		// round.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Choosing the layout by position matches getItemViewType, so a reused row always has
			// the holder for its own layout.
			convertView = inflater.inflate(position == 0 ? R.layout.commit_item_head : R.layout.commit_item, null);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.head);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.voice = (TextView) convertView.findViewById(R.id.voice);
			holder.commentNum = (TextView) convertView.findViewById(R.id.commentNum);
			holder.imgs = new ImageView[] { (ImageView) convertView.findViewById(R.id.img1),
					(ImageView) convertView.findViewById(R.id.img2), (ImageView) convertView.findViewById(R.id.img3),
					(ImageView) convertView.findViewById(R.id.img4) };
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Commit commit = MainLogic.getIns().getCommit().get(position);
		if (!StringUtil.isStringEmpty(commit.getGravatar())) {
			Picasso.with(ctx).load(commit.getGravatar()).placeholder(R.drawable.icon_loading)
					.error(R.drawable.icon_loading).into(holder.head);
		} else {
			holder.head.setImageResource(R.drawable.icon_loading);
		}
		holder.name.setText(commit.getName());
		holder.time.setText(commit.getTime());
		// The content goes through expressionToNum, then getExpressionString with the pattern f0
		// followed by two digits.
		holder.content.setText(ExpressionUtil.getExpressionString(ctx,
				ExpressionUtils.expressionToNum(commit.getContent()), "f0[0-9]{2}"));
		if (position == 0) {
			// Only the head row shows the reply count.
			holder.commentNum.setText("回复 " + commit.getCommentNum());
		}
		ImageEntity[] picture = commit.getPicture();
		// One image view per picture, up to four. The rest are hidden so a recycled row drops its
		// old photos.
		for (int i = 0; i < holder.imgs.length; i++) {
			if (picture != null && i < picture.length) {
				holder.imgs[i].setVisibility(View.VISIBLE);
				Picasso.with(ctx).load(picture[i].getImg()).placeholder(R.drawable.icon_loading)
						.error(R.drawable.icon_loading).into(holder.imgs[i]);
				holder.imgs[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ctx instanceof MyDiscussMainActivity) {
							// The message carries only the row position, not which of the four
							// photos was tapped.
							MyDiscussMainActivity.sendHandlerMessage(MyDiscussMainActivity.TO_PICTURE_SHOW_COMMIT, position);
						} else {
							DiscussMainActivity.sendHandlerMessage(DiscussMainActivity.TO_PICTURE_SHOW_COMMIT, position);
						}
					}
				});
			} else {
				holder.imgs[i].setVisibility(View.GONE);
			}
		}
		if (StringUtil.isStringEmpty(commit.getVoice())) {
			holder.voice.setVisibility(View.GONE);
		} else {
			holder.voice.setVisibility(View.VISIBLE);
			// Example: when this clip's URL equals playingUrl and its length is 5, the label reads
			// the playing prefix, then 5 and two apostrophes.
			holder.voice.setText((commit.getVoice().equals(playingUrl) ? "播放中 " : "")
					+ commit.getVoiceLength() + "''");
			holder.voice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					play(commit.getVoice());
				}
			});
		}
		return convertView;
	}

	/** Plays a voice clip; touching the clip that plays stops it. */
	private void play(String url) {
		// Captured before stop resets playingUrl to null; read afterwards, the test could never
		// match. Tapping clip A starts it, tapping A again only stops it, and tapping B while A
		// plays stops A and starts B.
		boolean same = url.equals(playingUrl);
		stop();
		if (same) {
			return;
		}
		playingUrl = url;
		player = new MediaPlayer();
		try {
			player.setDataSource(url);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Playback begins only once asynchronous preparation finishes, so the UI
					// thread is not held while the clip loads.
					mp.start();
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Clears the state when the clip ends, so the label goes back to the plain
					// length.
					stop();
				}
			});
			player.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
			// A data source error leaves nothing playing and no row marked as playing.
			stop();
		}
		notifyDataSetChanged();
	}

	public void stop() {
		if (player != null) {
			// A released player cannot be reused, so the reference is dropped and play makes a new
			// one.
			player.release();
			player = null;
		}
		playingUrl = null;
		notifyDataSetChanged();
	}

	private final class ViewHolder {
		ImageView head;
		TextView name, time, content, voice, commentNum;
		ImageView[] imgs;
	}
}
