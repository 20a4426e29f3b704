/*
 * Checks that ResultFactory.createResult picks the result class from the request code and fills it
 * from the reply JSON, with null as the third argument in every call. Code 50 gives a LoginResult,
 * 110 a ShowListResult and 32 gives null. Codes 149, 123, 62, 215, 197 and 131 give results that
 * are then passed through roundTrip. That helper writes a result with Java serialization and reads
 * it back, so data that doesn't survive serialization shows up as a failed assert.
 */
package cc.ralnedor.gcw.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultFactoryTest {

	@Test
	public void loginCodeBuildsFilledLoginResult() throws Exception {
		// Some field names differ from the JSON keys: "bstatus" fills bStatus and "user" fills a
		// nested user object.
		JSONObject json = new JSONObject("{\"bstatus\":{\"code\":0,\"desc\":\"ok\"},\"isShowIdentity\":1,"
				+ "\"user\":{\"userId\":42,\"nickname\":\"Lan\"}}");
		BaseResult result = ResultFactory.createResult(json, 50, null);
		assertTrue(result instanceof LoginResult);
		LoginResult login = (LoginResult) result;
		assertEquals(0, login.bStatus.code);
		assertEquals("ok", login.bStatus.desc);
		assertEquals(1, login.isShowIdentity);
		assertEquals(42, login.user.getUserId());
		assertEquals("Lan", login.user.getNickname());
	}

	@Test
	public void showListCodeBuildsFilledShowListResult() throws Exception {
		JSONObject json = new JSONObject("{\"bstatus\":{\"code\":0},\"start\":20,\"limit\":10,"
				+ "\"showList\":[{\"id\":7,\"userId\":3,\"msg\":\"first\"},{\"id\":8,\"msg\":\"second\"}]}");
		BaseResult result = ResultFactory.createResult(json, 110, null);
		assertTrue(result instanceof ShowListResult);
		ShowListResult list = (ShowListResult) result;
		assertEquals(20, list.start);
		assertEquals(10, list.limit);
		assertEquals(2, list.showList.size());
		assertEquals(7, list.showList.get(0).getId());
		assertEquals(3, list.showList.get(0).getUserId());
		assertEquals("second", list.showList.get(1).getMsg());
	}

	@Test
	public void unknownCodeGivesNull() throws Exception {
		// A reply with only a status, under code 32, gives no result object at all.
		assertNull(ResultFactory.createResult(new JSONObject("{\"bstatus\":{\"code\":0}}"), 32, null));
	}

	@Test
	public void videoAndShowResultsKeepTheirDataThroughSerialization() throws Exception {
		// videoType is sent as the text "hot" and is expected back as the same string.
		HomeVideoListResult home = (HomeVideoListResult) roundTrip(ResultFactory.createResult(new JSONObject(
				"{\"bstatus\":{\"code\":0},\"start\":20,\"limit\":10,\"videoType\":\"hot\",\"videos\":[{\"title\":\"v1\"}]}"), 149, null));
		assertEquals(20, home.start);
		assertEquals(10, home.limit);
		assertEquals("hot", home.videoType);
		assertEquals("v1", home.videos.get(0).getTitle());

		MyShowListResult shows = (MyShowListResult) roundTrip(ResultFactory.createResult(new JSONObject(
				"{\"bstatus\":{\"code\":0},\"start\":5,\"limit\":10,\"requestType\":2,\"userId\":3,"
				+ "\"showList\":[{\"id\":7,\"msg\":\"first\"}],\"share\":{\"url\":\"http://host/s\"}}"), 123, null));
		assertEquals(5, shows.start);
		assertEquals(10, shows.limit);
		assertEquals(2, shows.requestType);
		assertEquals(3, shows.userId);
		assertEquals("first", shows.showList.get(0).getMsg());
		assertEquals("http://host/s", shows.showShare.getUrl());

		// The nested objects payContentInfo, videoStartAd and videoInfo must each come through
		// serialization with their own fields.
		VideoDetailResult detail = (VideoDetailResult) roundTrip(ResultFactory.createResult(new JSONObject(
				"{\"bstatus\":{\"code\":0},\"userCurrentFlower\":9,\"canGiveFlower\":1,\"ifGcwVideo\":1,"
				+ "\"payContentInfo\":{\"payContentId\":4},\"videoStartAd\":{\"jumpUrl\":\"http://host/ad\"},"
				+ "\"videoInfo\":{\"videoId\":11,\"title\":\"dance\",\"flowerCount\":6}}"), 62, null));
		assertEquals(9, detail.userCurrentFlower);
		assertEquals(1, detail.canGiveFlower);
		assertEquals(1, detail.ifGcwVideo);
		assertEquals(4, detail.payContentInfo.getPayContentId());
		assertEquals("http://host/ad", detail.videoStartAd.getJumpUrl());
		assertEquals(11, detail.videoInfo.getVideoId());
		assertEquals("dance", detail.videoInfo.getTitle());
		assertEquals(6, detail.videoInfo.getFlowerCount());

		VideoUrlResult url = (VideoUrlResult) roundTrip(ResultFactory.createResult(new JSONObject(
				"{\"bstatus\":{\"code\":0},\"playUrl\":\"http://host/v.mp4\",\"watchLength\":30,"
				+ "\"share\":{\"url\":\"http://host/s\"}}"), 215, null));
		assertEquals("http://host/v.mp4", url.playUrl);
		assertEquals(30, url.watchLength);
		assertEquals("http://host/s", url.showShare.getUrl());

		LabelDetailResult label = (LabelDetailResult) roundTrip(ResultFactory.createResult(new JSONObject(
				"{\"bstatus\":{\"code\":0},\"ifFollow\":1,\"label\":{\"labelName\":\"waltz\",\"ifFollow\":1},"
				+ "\"share\":{\"url\":\"http://host/s\"}}"), 197, null));
		assertEquals(1, label.ifFollow);
		assertEquals("waltz", label.label.getLabelName());
		assertEquals(1, label.label.getIfFollow());

		LetterChatMessageResult chat = (LetterChatMessageResult) roundTrip(ResultFactory.createResult(new JSONObject(
				"{\"bstatus\":{\"code\":0},\"ifMore\":1,\"messageInfos\":[{\"msgType\":1,\"content\":\"later\"},"
				+ "{\"msgType\":1,\"content\":\"hi\"}],\"chatSessionInfo\":{\"otherNickname\":\"Lan\"},"
				+ "\"chatGroup\":{\"id\":5,\"departmentId\":9},\"department\":{\"name\":\"team\"},"
				+ "\"videoInfo\":{\"videoId\":11,\"title\":\"dance\"}}"), 131, null));
		assertEquals(1, chat.ifMore);
		assertEquals("hi", chat.chatMessageInfos.get(0).getContent());
		assertEquals("later", chat.chatMessageInfos.get(1).getContent());
		assertEquals("Lan", chat.chatSessionInfo.getOtherNickname());
		// chatGroup is only checked to be present, not for its id or departmentId.
		assertNotNull(chat.chatGroup);
		assertEquals("team", chat.department.getName());
		assertEquals("dance", chat.videoInfo.getTitle());
	}

	/**
	 * writeObject throws NotSerializableException if the result or any object it holds isn't
	 * Serializable, which fails the calling test. The copy is returned as Object and the caller
	 * casts it back.
	 */
	private static Object roundTrip(BaseResult result) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(result);
		// close flushes the object stream, so the byte array holds the whole object before it is
		// read back.
		out.close();
		return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}
}
