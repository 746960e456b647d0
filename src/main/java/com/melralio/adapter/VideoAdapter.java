/*
 * Binds a list of VideoVO items to rows of the list_item_movies layout. Each row shows the item's
 * id and title as text, and Universal Image Loader loads the item's image URL into the row's
 * thumbnail. The constructor sets up the inflater, the loader and the display options that getView
 * then uses for every row. The list is held by reference, so the count and the rows follow
 * whatever list was passed in.
 */
package com.melralio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.melralio.mp3tomp4.R;
import com.melralio.vo.VideoVO;

import java.util.ArrayList;

public class VideoAdapter extends BaseAdapter {
	private static final int PLAY_SELECTION = 0;
	private static final int ADD_TO_PLAYLIST = 1;
	private static final int ADD_TO_FAVORITELIST = 2;
	private ArrayList<VideoVO> videos = new ArrayList<VideoVO>();
	private Context context;
	private Activity activity;
	private static LayoutInflater inflater = null;
	public TextView video_id;
	private int myposition;
	private ImageLoader imageLoader;
	private DisplayImageOptions mOptions;

	public VideoAdapter(ArrayList<VideoVO> video, Context context) {
		this.context = context;
		this.videos = video;
		// The inflater is static, so each new adapter replaces the one that all instances use.
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// Thumbnails are cached in memory and on disk and rotated by their EXIF orientation, so
		// rows scrolled back into view need not fetch them again.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	public int getCount() {
		return videos.size();
	}

	public Object getItem(int position) {
		// Returns the position itself rather than the VideoVO, so callers that want the data read
		// it from the list or from the row's views.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled row is reused as it is and only a new row is inflated; every row then has all
		// three views bound again below.
		if (convertView == null)
			vi = inflater.inflate(R.layout.list_item_movies, null);

		// Kept in a public field, so after each bind it points at the id view of the row bound
		// last.
		video_id = (TextView) vi.findViewById(R.id.video_id);
		TextView video_title = (TextView) vi.findViewById(R.id.video_title);
		ImageView video_image = (ImageView) vi.findViewById(R.id.video_thumnail);
		// The id is written into the row so that a click handler can read it back from the row's
		// views.
		video_id.setText(videos.get(position).getId());
		video_title.setText(videos.get(position).getTitle());
		imageLoader.displayImage(videos.get(position).getImage(),
				video_image, mOptions, null);
		return vi;
	}
}
