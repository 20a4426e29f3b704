/*
 * Parses the expert page response: featured users, hot albums and a video list with a start and
 * limit value for each, plus the list of authentication types. BaseResult reads its shared fields
 * first. Users, albums and videos are built by their own entity parsers, while authentication
 * types are mapped field by field. Each list is appended to, so parsing twice into one instance
 * accumulates entries. Java serialization stores the toJson string, and readObject parses it back.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.course.Album;
import cc.ralnedor.gcw.entity.expert.ExpertType;
import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.entity.video.Video;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    public ArrayList<User> starUserInfos = new ArrayList<User>();
    public ArrayList<ExpertType> experts = new ArrayList<ExpertType>();
    // the expert tab of the video page (ExpertFragment): hot albums and videos, with their paging
    public ArrayList<Album> hotAlbums = new ArrayList<Album>();
    public ArrayList<Video> videoList = new ArrayList<Video>();
    public int hotAlbumStart, hotAlbumLimit, videosStart, videosLimit;

    @Override
    public void parseJson(JSONObject object) throws JSONException {
        super.parseBase(object);
        if(object.has("starUserInfos")){
            JSONArray array=object.optJSONArray("starUserInfos");
            if(array!=null&&array.length()>0){
                for(int i=0;i<array.length();i++){
                    JSONObject uo=array.optJSONObject(i);
                    User u=new User();
                    u.applyJson(uo);
                    starUserInfos.add(u);
                }
            }
        }
        // hotAlbums and videoList skip the has check, since optJSONArray already gives null for a
        // missing or non-array key. An empty array adds nothing.
        JSONArray albumArray = object.optJSONArray("hotAlbums");
        if (albumArray != null) {
            for (int i = 0; i < albumArray.length(); i++) {
                Album album = new Album();
                album.fillFromJson(albumArray.optJSONObject(i));
                hotAlbums.add(album);
            }
        }
        JSONArray videoArray = object.optJSONArray("videoList");
        if (videoArray != null) {
            for (int i = 0; i < videoArray.length(); i++) {
                Video video = new Video();
                video.parseJson(videoArray.optJSONObject(i));
                videoList.add(video);
            }
        }
        // Passing the current value as the default keeps the previous start or limit when the key
        // is absent. For a fresh instance that value is 0.
        hotAlbumStart = object.optInt("hotAlbumStart", hotAlbumStart);
        hotAlbumLimit = object.optInt("hotAlbumLimit", hotAlbumLimit);
        videosStart = object.optInt("videosStart", videosStart);
        videosLimit = object.optInt("videosLimit", videosLimit);
        if (object.has("authenticationList")) {
            JSONArray array = object.optJSONArray("authenticationList");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    // A non-object entry makes getJSONObject throw JSONException, leaving the
                    // earlier lists filled and experts only partly filled.
                    JSONObject json = array.getJSONObject(i);
                    ExpertType expertType = new ExpertType();
                    expertType.setId(json.optInt("id"));
                    expertType.setName(json.optString("name"));
                    expertType.setAuthenticationFlag(json.optString("authenticationFlag"));
                    expertType.setImgUrl(json.optString("imgUrl"));
                    expertType.setTypeFlag(json.optString("typeFlag"));
                    expertType.setAuthenticationDesc(json.optString("authenticationDesc"));
                    expertType.setAuthenticationCount(json.optInt("authenticationCount"));
                    expertType.setMainColor(json.optString("mainColor"));
                    experts.add(expertType);
                }
            }
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return super.toBaseJson(bStatus);
    }

    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.writeObject(toJson().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        // Rebuilds the object by running parseJson on the single JSON string that writeObject
        // stored.
        parseJson(new JSONObject((String) in.readObject()));
    }
}
