package cc.ralnedor.gcw.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultFactoryTest {

	@Test
	public void loginCodeBuildsFilledLoginResult() throws Exception {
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
		assertNull(ResultFactory.createResult(new JSONObject("{\"bstatus\":{\"code\":0}}"), 32, null));
	}
}
