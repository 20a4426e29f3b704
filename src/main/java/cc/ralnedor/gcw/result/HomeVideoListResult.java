/*
 * Parses one page of home videos into paging values, a type string and a list of Mine entries,
 * keeping the raw videos array so the page can be written back. writeObject stores toJson's string
 * and readObject parses it again, rebuilding the list from that raw array.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.show.Mine;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页获取视频列表结果
 */
public class HomeVideoListResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public int				start;
	public int				limit;
	public String			videoType;					// 秀播列表类型
	public List<Mine>		videos	= new ArrayList<Mine>();
	/**
	 * Transient raw videos array, set by parseJson and read by toJson.
	 */
	private transient JSONArray	videosJson;

	public HomeVideoListResult() {
		super();
	}

	@Override
	public void parseJson(JSONObject obj) throws JSONException {
		super.parseBase(obj);
		// 解析start 开始位置
		if (obj.has("start")) {
			this.start = obj.optInt("start");
		}
		// 解析limit 加载条数
		if (obj.has("limit")) {
			this.limit = obj.optInt("limit");
		}
		// 解析videoType
		if (obj.has("videoType")) {
			this.videoType = obj.optString("videoType");
		}
		// 解析返回的视频列表
		if (obj.has("videos")) {
			JSONArray array = obj.optJSONArray("videos");
			// Kept even when null or empty; when null, toJson leaves the videos key out, since
			// org.json's put removes a key given a null value.
			videosJson = array;
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					Mine video = new Mine();
					video.fillFromJson(jsonObject);
					this.videos.add(video);
				}
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject obj = super.toBaseJson(this.bStatus);
		obj.put("start", start);
		obj.put("limit", limit);
		obj.put("videoType", videoType);
		obj.put("videos", videosJson);
		return obj;
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
		JSONObject obj = toJson();
		out.writeObject(obj.toString());
	}
	 
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
		String strJson = (String)in.readObject();
		JSONObject obj = new JSONObject(strJson);
		// Field initializers do not run on deserialization, so the list is created before
		// parseJson appends to it.
		this.videos = new ArrayList<Mine>();
		parseJson(obj);
	}
}
