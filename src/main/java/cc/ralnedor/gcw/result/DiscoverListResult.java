/*
 * Turns a discover-feed JSON response into a list of typed DiscoverItem entries, after BaseResult
 * has read its shared fields from the same object. parseJson reads the paging values, then walks
 * the contents array. For each entry it picks a branch by the numeric type and builds labels, a
 * video, a show, an article, a user list or an ad list, storing the result as that item's data.
 * Every entry is appended, even when its type is unknown or its item is missing, so list positions
 * follow the response order. Java serialization goes through JSON: writeObject stores the string
 * from toJson, and readObject parses that string back.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.Letter.ChatMessageImge;
import cc.ralnedor.gcw.entity.article.Article;
import cc.ralnedor.gcw.entity.course.Album;
import cc.ralnedor.gcw.entity.discover.DiscoverItem;
import cc.ralnedor.gcw.entity.home.StartAd;
import cc.ralnedor.gcw.entity.label.Label;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.video.Video;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverListResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public int start;
    public int limit;
    public int page;
    public long getTime;
    /**
     * parseJson only appends to this list. Parsing a second response into the same instance keeps
     * the first response's items ahead of the new ones.
     */
    public ArrayList<DiscoverItem> discoverItems = new ArrayList<DiscoverItem>();
    /**
     * Refers to the same object last passed to parseJson, so callers can still read keys this
     * class does not map.
     */
    public JSONObject discoverListResultJsonObject;

    @Override
    public void parseJson(JSONObject object) throws JSONException {
        // Base fields are read from the same object before any feed keys.
        super.parseBase(object);
        discoverListResultJsonObject = object;
        // Each paging key is copied only when present. A missing key leaves the field at its
        // current value, which is 0 for a fresh instance.
        if (object.has("start")) {
            start = object.optInt("start");
        }
        if (object.has("limit")) {
            limit = object.optInt("limit");
        }
        if (object.has("page")) {
            page = object.optInt("page");
        }
        if (object.has("getTime")) {
            // optLong keeps values beyond the int range that optInt could not hold.
            getTime = object.optLong("getTime");
        }
        if (object.has("contents")) {
            JSONArray array = object.optJSONArray("contents");
            // A missing, non-array or empty contents value leaves discoverItems unchanged.
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    // Each entry must be a JSON object, because optJSONObject gives null for
                    // anything else and obj is then used without a check.
                    JSONObject obj = array.optJSONObject(i);
                    DiscoverItem item = new DiscoverItem();
                    // A missing type reads as 0 through optInt, so such an entry takes the labels
                    // branch.
                    item.setType(obj.optInt("type"));
                    int type = item.getType();
                    // 0: labels, 1: video, 2: show, 3: article, 4: users, 5: ads, 6: video from show
                    if (type == 0) {
                        // For type 0 the item value is an array of label objects. If it is missing
                        // or empty, the entry gets no data but is still added at the end of the
                        // loop.
                        JSONArray als = obj.optJSONArray("item");
                        if (als != null && als.length() > 0) {
                            ArrayList<Label> labels = new ArrayList<Label>();
                            for (int j = 0; j < als.length(); j++) {
                                JSONObject ls = als.optJSONObject(j);
                                Label l = new Label();
                                l.setId(ls.optInt("id"));
                                l.setLabelName(ls.optString("labelName"));
                                l.setLabelImg(ls.optString("labelImg"));
                                l.setLabelDesc(ls.optString("labelDesc"));
                                l.setUserId(ls.optInt("userId"));
                                l.setCreateType(ls.optInt("createType"));
                                l.setOptionDesc(ls.optString("optionDesc"));
                                l.setArticleCount(ls.optInt("articleCount"));
                                l.setVideoCount(ls.optInt("videoCount"));
                                l.setShowCount(ls.optInt("showCount"));
                                l.setStatus(ls.optInt("status"));
                                l.setIfFollow(ls.optInt("ifFollow"));
                                l.setFollowCount(ls.optInt("followCount"));
                                labels.add(l);
                            }
                            item.setData(labels);
                        }
                    } else if (type == 1) {
                        // Types 1, 2, 3 and 6 carry a single object under item. If it is null,
                        // nothing is built, but the entry is still appended.
                        JSONObject ob = obj.optJSONObject("item");
                        if (ob != null) {
                            Video v = new Video();
                            v.setVideoId(ob.optInt("videoId"));
                            v.setVideoUserId(ob.optInt("videoUserId"));
                            v.setUrl(ob.optString("url"));
                            v.setImgUrl(ob.optString("imgUrl"));
                            v.setImgHeight(ob.optInt("imgHeight"));
                            v.setImgWidth(ob.optInt("imgWidth"));
                            v.setTitle(ob.optString("title"));
                            v.setPlayCount(ob.optInt("playCount"));
                            v.setCommentCount(ob.optInt("commentCount"));
                            v.setCommentCountShow(ob.optString("commentCountShow"));
                            v.setFlowerCount(ob.optInt("flowerCount"));
                            // zoneScheme takes precedence over zoneUrl. With only zoneUrl present
                            // the fallback supplies it, and with neither key the value is an empty
                            // string.
                            v.setZoneUrl(ob.optString("zoneScheme", ob.optString("zoneUrl")));
                            // A missing is9IVideo counts as 1, not the usual default of 0.
                            v.setIs9IVideo(ob.optInt("is9IVideo", 1));
                            v.setVideoH5Url(ob.optString("videoH5Url"));
                            v.setPlayUrl(ob.optString("playUrl"));
                            v.setWatchLength(ob.optInt("watchLength"));

                            v.setFlowerCountShow(ob.optString("flowerCountShow"));
                            v.setPlayCountShow(ob.optString("playCountShow"));
                            v.setModulePageName(ob.optString("modulePageName"));

                            // When userInfo exists, its zone value replaces the one set from the
                            // item above, because this block runs later.
                            if (ob.has("userInfo")) {
                                JSONObject vd = ob.optJSONObject("userInfo");
                                v.setUserId(vd.optInt("userId"));
                                v.setNickname(vd.optString("nickname"));
                                v.setFigureurl(vd.optString("figureurl"));
                                v.setIfFollow(vd.optInt("ifFollow"));
                                v.setGrade(vd.optString("grade"));
                                v.setZoneUrl(vd.optString("zoneScheme", vd.optString("zoneUrl")));
                                v.setAuthFlag(vd.optString("authFlag", ""));
                                v.setNicknameColor(vd.optString("nicknameColor"));
                            }
                            // setLabels is called only for a non-empty array. An empty or missing
                            // labels value leaves the video's labels untouched.
                            if (ob.has("labels")) {
                                ArrayList<String> labels = new ArrayList<String>();
                                JSONArray labelArray = ob.optJSONArray("labels");
                                if (labelArray != null && labelArray.length() > 0) {
                                    for (int j = 0; j < labelArray.length(); j++) {
                                        labels.add(labelArray.optString(j));
                                    }
                                    v.setLabels(labels);
                                }
                            }
                            item.setData(v);
                        }
                    } else if (type == 2) {
                        JSONObject ob = obj.optJSONObject("item");
                        if (ob != null) {
                            int showId = ob.optInt("showId");
                            int userId = ob.optInt("userId");
                            String publishTimeShow = ob.optString("publishTimeShow");
                            String img = ob.optString("img");
                            String msg = ob.optString("msg");
                            String praiseCountShow = ob.optString("praiseCountShow");
                            String commentCountShow = ob.optString("commentCountShow");
                            int ifPraise = ob.optInt("ifPraise");
                            Show show = new Show();
                            show.setId(showId);
                            show.setPublishTimeShow(publishTimeShow);
                            show.setImg(img);
                            show.setMsg(msg);
                            show.setPraiseCountShow(praiseCountShow);
                            show.setCommentCountShow(commentCountShow);
                            show.setIfPraised(ifPraise);
                            JSONArray plarray = ob.optJSONArray("photoList");
                            // photoList decides between null and a list. A missing key gives null
                            // photo images, while an empty array gives an empty list. For example,
                            // two photo objects give two ChatMessageImge instances in array order.
                            // Each photo entry must be an object, since it is used without a null
                            // check.
                            ArrayList<ChatMessageImge> chatMessageImges = null;
                            if (plarray != null) {
                                chatMessageImges = new ArrayList<ChatMessageImge>();
                                for (int j = 0; j < plarray.length(); j++) {
                                    ChatMessageImge chatMessageImge = new ChatMessageImge();
                                    chatMessageImge.setPhotoUrl(plarray.optJSONObject(j).optString("photoUrl"));
                                    chatMessageImge.setWidth(plarray.optJSONObject(j).optInt("width"));
                                    chatMessageImge.setHeight(plarray.optJSONObject(j).optInt("height"));
                                    chatMessageImges.add(chatMessageImge);
                                }
                            }
                            if (ob.has("userInfo")) {
                                JSONObject um = ob.optJSONObject("userInfo");
                                show.setUserId(um.optInt("userId"));
                                show.setNickname(um.optString("nickname"));
                                show.setFigureurl(um.optString("figureurl"));
                                // The user's ifFollow value is stored through setIfAttention on
                                // Show.
                                show.setIfAttention(um.optInt("ifFollow"));
                                show.setZoneUrl(um.optString("zoneScheme", um.optString("zoneUrl")));
                                show.setAuthFlag(um.optString("authFlag", ""));
                                show.setNicknameColor(um.optString("nicknameColor"));
                            }
                            if (ob.has("labels")) {
                                ArrayList<String> labels = new ArrayList<String>();
                                JSONArray labelArray = ob.optJSONArray("labels");
                                if (labelArray != null && labelArray.length() > 0) {
                                    for (int j = 0; j < labelArray.length(); j++) {
                                        labels.add(labelArray.optString(j));
                                    }
                                    show.setLabels(labels);
                                }
                            }                            
                            // Photo images are attached last, after user info and labels, using
                            // the list built above, which may be null.
                            show.setPhotoImages(chatMessageImges);
                            item.setData(show);
                        }
                    } else if (type == 3) {
                        JSONObject ob = obj.optJSONObject("item");
                        if (ob != null) {
                            Article article = new Article();
                            article.setId(ob.optInt("articleId"));
                            article.setTitle(ob.optString("title"));
                            article.setAuthor(ob.optString("author"));
                            article.setFigureurl(ob.optString("figureurl"));
                            // The article's jump link comes from detailUrl, and its read-count
                            // text (at 195) comes from showReadCount, not from keys with matching
                            // names.
                            article.setJumpUrl(ob.optString("detailUrl"));
                            article.setCover(ob.optString("cover"));
                            article.setCommentCount(ob.optInt("commentCount"));
                            article.setPraiseCount(ob.optInt("praiseCount"));
                            article.setReadCount(ob.optInt("readCount"));
                            article.setReadCountShow(ob.optString("showReadCount"));
                            article.setOurReadCount(ob.optInt("ourReadCount"));
                            article.setDescription(ob.optString("description"));
                            article.setPublishTimeShow(ob.optString("publishTimeShow"));
                            if (ob.has("labels")) {
                                ArrayList<String> labels = new ArrayList<String>();
                                JSONArray labelArray = ob.optJSONArray("labels");
                                if (labelArray != null && labelArray.length() > 0) {
                                    for (int j = 0; j < labelArray.length(); j++) {
                                        labels.add(labelArray.optString(j));
                                    }
                                    article.setLabels(labels);
                                }
                            }
                            item.setData(article);
                        }
                    } else if (type == 4) {
                        // Type 4 reads an array of user objects into Album instances, taking only
                        // the id, nickname, avatar, zone and follow fields.
                        JSONArray als = obj.optJSONArray("item");
                        if (als != null && als.length() > 0) {
                            ArrayList<Album> albums = new ArrayList<Album>();
                            for (int j = 0; j < als.length(); j++) {
                                JSONObject ls = als.optJSONObject(j);
                                Album album = new Album();
                                album.setUserId(ls.optInt("userId"));
                                album.setNickname(ls.optString("nickname"));
                                album.setFigureurl(ls.optString("figureurl"));
                                album.setZoneUrl(ls.optString("zoneScheme", ls.optString("zoneUrl")));
                                album.setIfFollow(ls.optInt("ifFollow"));
                                albums.add(album);
                            }
                            item.setData(albums);
                        }
                    } else if (type == 5) {
                        JSONObject ob = obj.optJSONObject("item");
                        if (ob != null) {
                            // Ads sit one level deeper than other types, in adMediaInfoList inside
                            // the item object. Only a non-empty list sets data.
                            JSONArray als = ob.optJSONArray("adMediaInfoList");
                            if (als != null && als.length() > 0) {
                                ArrayList<StartAd> albums = new ArrayList<StartAd>();
                                for (int j = 0; j < als.length(); j++) {
                                    JSONObject ls = als.optJSONObject(j);
                                    StartAd info = new StartAd();
                                    info.setMediaUrl(ls.optString("mediaUrl"));
                                    info.setJumpUrl(ls.optString("jumpUrl"));
                                    // The ad description is read from the detailDesc key.
                                    info.setAdDesc(ls.optString("detailDesc"));
                                    albums.add(info);
                                }
                                item.setData(albums);
                            }
                        }
                    } else if (type == 6) {
                        JSONObject ob = obj.optJSONObject("item");
                        if (ob != null) {
                            Video v = new Video();
                            v.setVideoId(ob.optInt("videoId"));
                            v.setShowId(ob.optInt("showId"));
                            // For a video from a show, the title comes from msg, and the show id
                            // is kept alongside the video id.
                            v.setTitle(ob.optString("msg"));
                            v.setPlayCount(ob.optInt("playCount"));
                            v.setCommentCount(ob.optInt("commentCount"));
                            v.setCommentCountShow(ob.optString("commentCountShow"));
                            v.setIsPraise(ob.optInt("ifPraise"));
                            v.setIs9IVideo(ob.optInt("is9IVideo", 1));
                            v.setVideoH5Url(ob.optString("videoH5Url"));
                            v.setPlayUrl(ob.optString("playUrl"));
                            v.setWatchLength(ob.optInt("watchLength"));

                            v.setFlowerCountShow(ob.optString("flowerCountShow"));
                            v.setPraiseCountShow(ob.optString("praiseCountShow"));
                            v.setPlayCountShow(ob.optString("playCountShow"));
                            v.setModulePageName(ob.optString("modulePageName"));

                            JSONArray plarray = ob.optJSONArray("photoList");
                            // Only the first photo is used: its url, height and width become the
                            // cover image, and any later photos are ignored. An empty or missing
                            // list leaves the image fields unset.
                            if (plarray != null && plarray.length() > 0) {
                                v.setImgUrl(plarray.optJSONObject(0).optString("photoUrl"));
                                v.setImgHeight(plarray.optJSONObject(0).optInt("height"));
                                v.setImgWidth(plarray.optJSONObject(0).optInt("width"));
                            }
                            if (ob.has("userInfo")) {
                                JSONObject um = ob.optJSONObject("userInfo");
                                v.setUserId(um.optInt("userId"));
                                v.setNickname(um.optString("nickname"));
                                v.setFigureurl(um.optString("figureurl"));
                                v.setIfFollow(um.optInt("ifFollow"));
                                v.setGrade(um.optString("grade"));
                                v.setZoneUrl(um.optString("zoneScheme", um.optString("zoneUrl")));
                                v.setAuthFlag(um.optString("authFlag", ""));
                                v.setNicknameColor(um.optString("nicknameColor"));
                            }
                            if (ob.has("labels")) {
                                ArrayList<String> labels = new ArrayList<String>();
                                JSONArray labelArray = ob.optJSONArray("labels");
                                if (labelArray != null && labelArray.length() > 0) {
                                    for (int j = 0; j < labelArray.length(); j++) {
                                        labels.add(labelArray.optString(j));
                                    }
                                    v.setLabels(labels);
                                }
                            }
                            item.setData(v);
                        }
                    }
                    // The entry is added whatever happened above, so an unknown type such as 7
                    // yields an item holding only its type.
                    discoverItems.add(item);
                }
            }
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // This method adds none of the feed fields or items itself. Whatever survives
        // serialization is what toBaseJson writes for the inherited bStatus.
        return super.toBaseJson(bStatus);
    }

    /**
     * Replaces default serialization: the stream holds a single String, the JSON text, and no
     * fields are written directly.
     */
    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.writeObject(toJson().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        // Field initializers do not run when a Serializable object is read back, so the list is
        // created here. Without it, parseJson would add to a null list.
        discoverItems = new ArrayList<DiscoverItem>();
        parseJson(new JSONObject((String) in.readObject()));
    }
}
