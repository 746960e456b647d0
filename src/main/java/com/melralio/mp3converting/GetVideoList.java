/*
 * Runs a YouTube search for a query string and turns the JSON reply into a list of VideoVO items,
 * each holding a result's video id, title and high-quality thumbnail URL. showVideo starts the
 * inner AsyncTask and blocks on get() until the background step returns, so it must be called off
 * the main thread. The background step builds the request through ServerGet and then parses the
 * items array. Parsing state is kept in the outer class's fields and shared across loop passes.
 */
package com.melralio.mp3converting;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.melralio.util.ServerGet;
import com.melralio.vo.VideoVO;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVideoList {
	private String respoonse;
	private ServerGet server;
	private String title;
	String vedio_id;
	String vedio_title;
	String video_image;
	private ProgressBar progress;

	public GetVideoList(String title, ProgressBar progress) {
		this.title = title;
		this.progress = progress;
	}

	public ArrayList<VideoVO> showVideo() throws InterruptedException,
			ExecutionException {

		// A new task is made on each call, since an AsyncTask can only be executed once.
		GetListVedio vedio = new GetListVedio();
		// execute() puts the task on the default serial executor, and get() waits for its result;
		// a failure in doInBackground is rethrown as ExecutionException.
		return vedio.execute().get();
	}

	@SuppressLint("NewApi")
	public class GetListVedio extends
			AsyncTask<Void, Void, ArrayList<VideoVO>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ArrayList<VideoVO> result) {
			super.onPostExecute(result);
		}

		@Override
		protected ArrayList<VideoVO> doInBackground(Void... params) {

			ArrayList<VideoVO> videos = new ArrayList<VideoVO>();
			// The search endpoint comes from the youtube.search.url system property when that is
			// set, and otherwise from the YouTube Data API v3 search URL.
			server = new ServerGet(System.getProperty("youtube.search.url", "https://www.googleapis.com/youtube/v3/search?"));
			/* request for youtube api */
			List<String> keys = new ArrayList<String>();
			// Names and values are added in matching order, so each key lines up with its value at
			// the same index.
			List<String> values = new ArrayList<String>();
			keys.add("part");
			values.add("snippet");
			keys.add("maxResults");
			// Limits the reply to at most ten results.
			values.add("10");
			keys.add("q");
			values.add(title);
			keys.add("key");
			values.add("YOUR_API_KEY");

			server.setParamaters(keys, values);
			respoonse = server.execute();

			try {

				JSONObject obj = new JSONObject(respoonse);
				// Nested parts are read as strings and then parsed again into new JSON objects,
				// here and for each field below.
				String myitemobj = obj.getString("items");
				JSONArray arrayitem = new JSONArray(myitemobj);

				for (int i = 0; i < arrayitem.length(); i++) {
					VideoVO video = new VideoVO();
					// For each item, the id comes from id.videoId, the title from snippet.title
					// and the image from snippet.thumbnails.high.url.
					try {

						/* id */
						String myid = arrayitem.getJSONObject(i).getString("id");
						JSONObject jsonobject_view = new JSONObject(myid);
						vedio_id = jsonobject_view.getString("videoId");
						/* end id */

						/* title videos */
						String mysnipate = arrayitem.getJSONObject(i).getString(
								"snippet");
						JSONObject jsonobject_mysnipate = new JSONObject(mysnipate);
						vedio_title = jsonobject_mysnipate.getString("title");
						/* end title videos */

						/* thumnail */
						String myimage = arrayitem.getJSONObject(i).getString(
								"snippet");
						JSONObject jsonobject_myimage = new JSONObject(myimage);
						String mythumbnails = jsonobject_myimage.getString("thumbnails");
						JSONObject myimageobj = new JSONObject(mythumbnails);

						String mydefault = myimageobj.getString("high");
						JSONObject myurl = new JSONObject(mydefault);

						video_image = myurl.getString("url");
						/* end thumnail */

					} catch (Exception e) {
						// The item is still added below with the three fields' current values,
						// which an earlier pass may have set.
						e.printStackTrace();
					}

					video.setId(vedio_id);
					video.setImage(video_image);
					video.setTitle(vedio_title);
					// Duration and view count are not read from this reply and stay null.
					video.setDuration(null);
					video.setView(null);
					videos.add(video);

				}
			} catch (JSONException e) {
				// If the reply is not JSON or has no items key, the list built so far is returned,
				// and it may be empty.
				e.printStackTrace();
			}
			return videos;
		}
	}
}
